// Stand-in for Minecraft's VillagerData: only what this mod calls.
package net.minecraft.world.entity.npc.villager;

public record VillagerData(int level) {
}

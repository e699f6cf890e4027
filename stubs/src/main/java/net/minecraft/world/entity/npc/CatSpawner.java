// Stand-in for Minecraft's CatSpawner: only the type, as a mixin target.
package net.minecraft.world.entity.npc;

public class CatSpawner {
}

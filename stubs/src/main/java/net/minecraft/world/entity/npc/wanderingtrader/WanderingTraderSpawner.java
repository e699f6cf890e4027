// Stand-in for Minecraft's WanderingTraderSpawner: only the type, as a mixin target.
package net.minecraft.world.entity.npc.wanderingtrader;

public class WanderingTraderSpawner {
}

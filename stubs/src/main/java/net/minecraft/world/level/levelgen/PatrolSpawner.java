// Stand-in for Minecraft's PatrolSpawner: only the type, as a mixin target.
package net.minecraft.world.level.levelgen;

public class PatrolSpawner {
}

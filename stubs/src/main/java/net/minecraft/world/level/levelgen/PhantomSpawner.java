// Stand-in for Minecraft's PhantomSpawner: only the type, as a mixin target.
package net.minecraft.world.level.levelgen;

public class PhantomSpawner {
}

// Stand-in for Minecraft's LevelStem: only the type this mod names.
package net.minecraft.world.level.dimension;

public final class LevelStem {
}

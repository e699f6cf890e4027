// Stand-in for Minecraft's LevelHeightAccessor: only the type, which this mod tests with instanceof.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
}

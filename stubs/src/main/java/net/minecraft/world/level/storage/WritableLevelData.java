// Stand-in for Minecraft's WritableLevelData: only the type this mod names.
package net.minecraft.world.level.storage;

public interface WritableLevelData extends LevelData {
}

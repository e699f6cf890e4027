// Stand-in for Minecraft's ServerLevelData: only the type this mod names.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends WritableLevelData {
}

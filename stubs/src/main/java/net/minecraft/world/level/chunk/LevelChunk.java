// Stand-in for Minecraft's LevelChunk: only the type this mod names.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}

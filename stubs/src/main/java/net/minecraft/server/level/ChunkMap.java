// Stand-in for Minecraft's ChunkMap: only the type this mod names.
package net.minecraft.server.level;

public class ChunkMap {
}

// Stand-in for Minecraft's ServerChunkCache: chunks are not modelled, so none are loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    public int getLoadedChunksCount() {
        return 0;
    }
}

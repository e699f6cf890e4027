// Stand-in for Minecraft's ServerChunkCache: chunks are not modelled, so none are loaded.
package net.minecraft.server.level;

public class ServerChunkCache {
    public int getLoadedChunksCount() {
        return 0;
    }
}

// Stand-in for Minecraft's ChunkHolder: only the types this mod names.
package net.minecraft.server.level;

public class ChunkHolder {
    public interface PlayerProvider {
    }
}

// Stand-in for Minecraft's ClientChunkCache: only the type this mod names.
package net.minecraft.client.multiplayer;

public class ClientChunkCache {
}

// Stand-in for Minecraft's ChunkSource: only the superclass of ServerChunkCache, which this mod's mixin extends.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource {
}

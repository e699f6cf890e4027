package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerChunkCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker mixin: ServerChunkCache implements this interface at runtime, so callers cast to it to
 * reach the private method.
 */
@Mixin(ServerChunkCache.class)
public interface IServerChunkManager {

    /**
     * Calls the private getVisibleChunkIfPresent with a packed chunk position long.
     */
    @Invoker("getVisibleChunkIfPresent")
    ChunkHolder invokeGetChunkHolder(long pos);
}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.server.level.ChunkHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private playerProvider of ChunkHolder for reading.
 */
@Mixin(ChunkHolder.class)
public interface IChunkHolder {
    @Accessor("playerProvider")
    ChunkHolder.PlayerProvider getPlayersWatchingChunkProvider();
}

/*
 * Gives read access to the private visibleChunkMap of ChunkMap, a linked hash map of ChunkHolder
 * values keyed by long.
 */
package com.raldelio.temporaldisjunction.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChunkMap.class)
public interface IServerChunkLoadingManager {
    /**
     * Named getChunkHolders here, though the field it reads is visibleChunkMap.
     */
    @Accessor("visibleChunkMap")
    Long2ObjectLinkedOpenHashMap<ChunkHolder> getChunkHolders();
}

package com.raldelio.temporaldisjunction.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import net.minecraft.class_3193;
import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3898.class)
public interface IServerChunkLoadingManager {
    /**
     * The map is keyed by packed chunk position longs and keeps insertion order. The accessor
     * returns the live map, not a copy.
     */
    @Accessor("field_17220")
    Long2ObjectLinkedOpenHashMap<class_3193> getChunkHolders();
}

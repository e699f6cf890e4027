package com.raldelio.temporaldisjunction.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.class_6757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_6757.class)
public interface IWorldTickScheduler {
    /**
     * Raw map keyed by packed chunk position longs. Callers cast the values.
     */
    @Accessor("field_35534")
    Long2ObjectMap getChunkTickSchedulers();
}

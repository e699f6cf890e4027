/*
 * Exposes the private allContainers map of LevelTicks, keyed by long; its value type is left raw,
 * so callers must cast.
 */
package com.raldelio.temporaldisjunction.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.world.ticks.LevelTicks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LevelTicks.class)
public interface IWorldTickScheduler {
    @Accessor("allContainers")
    Long2ObjectMap getChunkTickSchedulers();
}

/*
 * Accessor for the per-chunk scheduled-tick containers of a LevelTicks, keyed by a long.
 */
package com.raldelio.temporaldisjunction.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.world.ticks.LevelChunkTicks;
import net.minecraft.world.ticks.LevelTicks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LevelTicks.class)
public interface ILevelTicks<T> {
    /**
     * The temporaldisjunction$ prefix keeps the generated method from clashing with other methods
     * on the target class.
     */
    @Accessor("allContainers")
    Long2ObjectMap<LevelChunkTicks<T>> temporaldisjunction$getAllContainers();
}

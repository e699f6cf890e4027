/*
 * Reads a Timer's msPerTick, the number of milliseconds each game tick is set to last.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.DeltaTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(DeltaTracker.Timer.class)
public interface IRenderTickCounter {
	@Accessor("msPerTick")
	float getTickTime();
}

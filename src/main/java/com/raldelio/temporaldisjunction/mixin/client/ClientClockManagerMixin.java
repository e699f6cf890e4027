package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;

import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The clock the sky reads on the client: inside a field, the dimension's default clock shows the
 * field's time of day.
 */
@Mixin(targets = "net.minecraft.client.ClientClockManager")
public abstract class ClientClockManagerMixin {
	/**
	 * A null from the field lookup leaves the vanilla total in place. Otherwise the field's time
	 * replaces it for this clock.
	 */
	@Inject(method = "getTotalTicks", at = @At("HEAD"), cancellable = true)
	private void temporaldisjunction$fieldClock(Holder<WorldClock> clock, CallbackInfoReturnable<Long> info) {
		Long fieldTime = TemporalDisjunctionUnitClient.getRegionClockTimeForRender(clock);
		if (fieldTime != null) {
			info.setReturnValue(fieldTime);
		}
	}
}

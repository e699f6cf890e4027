package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.RegionClockManager;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.sound.ServerSoundSessionTimeline;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The server tick driver. The server loop runs every MAX_NANOSECONDS_PER_TICK instead of every
 * 50 ms, so a field can run up to 5E07 / MAX_NANOSECONDS_PER_TICK times faster than normal; each
 * of these ticks first advances every shared clock by that time, then the fields' own clocks and
 * the sound sessions, so the level tick that follows sees this tick's run decisions. The clock of
 * multiplier 1 keeps the rest of the world at its normal rate.
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

	/**
	 * Every read of the tick interval in runServer gets MAX_NANOSECONDS_PER_TICK, and the tick
	 * rate manager's own value is discarded. For example, with a magnitude limit of 8 the interval
	 * is 5E07 / 8 = 6,250,000 ns, so eight server ticks fit in 50 ms.
	 */
	@ModifyExpressionValue(method = "runServer", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/ServerTickRateManager;nanosecondsPerTick()J"))
	private long temporaldisjunction$tickInterval(long original) {
		return TemporalDisjunctionMod.MAX_NANOSECONDS_PER_TICK;
	}

	@Inject(method = "tickServer", at = @At("HEAD"))
	private void temporaldisjunction$advanceClocks(BooleanSupplier hasTimeLeft, CallbackInfo info) {
		MinecraftServer server = (MinecraftServer) (Object) this;
		// Shared clocks advance first, so the field clocks and sound sessions read this tick's
		// accrued time.
		SharedRegionClockManager.tickAll();
		RegionClockManager.tick(server);
		ServerSoundSessionTimeline.tick(server);
	}

	@Inject(method = "tickServer", at = @At("TAIL"))
	private void temporaldisjunction$recordTickDuration(BooleanSupplier hasTimeLeft, CallbackInfo info) {
		// Recorded at TAIL, so the value includes the tick that just finished.
		SharedRegionClockManager.averageTickDuration = ((MinecraftServer) (Object) this).getAverageTickTimeNanos();
	}
}

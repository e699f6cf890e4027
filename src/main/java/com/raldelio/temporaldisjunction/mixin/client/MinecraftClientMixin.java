package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The client frame driver. Each frame the fields' own timers advance with the game's, and the frame
 * runs as many tick passes as the fastest field needs: TemporalDisjunctionMod.gameTicksThisFrame holds
 * the passes the game's own timer gave, and currentTickPass the index of the pass now running,
 * which shouldTickClient compares with each field's render calls.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftClientMixin {
	@Unique
	private int temporaldisjunction$tickPass;

	@Shadow
	public abstract boolean isPaused();

	/**
	 * The frame runs the larger of the game's tick count and the fastest field's render calls. For
	 * example, 1 game tick and 3 render calls give 3 passes, numbered 0, 1 and 2.
	 */
	@ModifyExpressionValue(method = "runTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/DeltaTracker$Timer;advanceTime(JZ)I"))
	private int temporaldisjunction$tickPasses(int gameTicks) {
		TemporalDisjunctionMod.gameTicksThisFrame = gameTicks;
		TemporalDisjunctionUnitClient.tickRenderTickerCounters(this.isPaused());
		TemporalDisjunctionUnitClient.updateRenderTickerCounters(Util.getMillis());
		// Reset before the first pass of the frame, so pass numbering restarts at 0.
		this.temporaldisjunction$tickPass = 0;
		return Math.max(gameTicks, TemporalDisjunctionUnitClient.getMaxRenderCalls());
	}

	@Inject(method = "tick", at = @At("HEAD"))
	private void temporaldisjunction$markTickPass(CallbackInfo info) {
		// Post-increment, so the first tick of the frame sees pass 0.
		TemporalDisjunctionMod.currentTickPass = this.temporaldisjunction$tickPass++;
	}
}

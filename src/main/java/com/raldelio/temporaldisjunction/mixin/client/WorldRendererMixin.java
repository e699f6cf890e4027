/*
 * Ties the level renderer's tick counter and weather and border animation to the local player's
 * time field. At the start of tick it decides whether this pass may advance ticks and stores that
 * in a thread-local, which the wrapped write to ticks consults before the flag is cleared at
 * return. During the weather pass ticks is made negative inside a rewinding field and made
 * positive again afterwards. When the level is extracted, the partial-tick arguments for weather
 * and border are replaced with the field's own render tick counter.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.DisjunctionFieldClient;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(LevelRenderer.class)
public abstract class WorldRendererMixin {

    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    private int ticks;

    /**
     * Set in onTickStart and read by redirectIncrementTicks within the same tick call on the same
     * thread.
     */
    @Unique
    private final ThreadLocal<Boolean> shouldLocalTick = new ThreadLocal<>();

    /**
     * Marks that the weather head negated ticks, so the tail only undoes its own change.
     */
    @Unique
    private boolean weatherTicksRewound;

    @Inject(method = "tick", at = @At("HEAD"))
    private void onTickStart(Camera camera, CallbackInfo ci) {
        LocalPlayer localPlayer = minecraft.player;
        // The player ticks on this pass when their position's field says it should.
        boolean shouldPlayerPosTick = localPlayer != null && TemporalDisjunctionUnitClient.shouldTickClient(TemporalDisjunctionMod.currentTickPass, localPlayer.position());
        // An immune player also ticks, but only for passes below gameTicksThisFrame, so a player can never tick
        // more often than that limit.
        boolean isPlayerImmune = localPlayer != null && TemporalDisjunctionUnitClient.isPlayerImmune(localPlayer) && (TemporalDisjunctionMod.currentTickPass < TemporalDisjunctionMod.gameTicksThisFrame);
        // With no player, ticking follows the frame limit alone: for example, with
        // gameTicksThisFrame 2, passes 0 and 1 tick and pass 2 does not.
        shouldLocalTick.set(shouldPlayerPosTick || isPlayerImmune || (localPlayer == null && (TemporalDisjunctionMod.currentTickPass < TemporalDisjunctionMod.gameTicksThisFrame)));
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void onTickEnd(Camera camera, CallbackInfo ci) {
        shouldLocalTick.remove();
    }

    @WrapWithCondition(method = "tick", at = @At(value = "FIELD", target = "Lnet/minecraft/client/renderer/LevelRenderer;ticks:I", opcode = Opcodes.PUTFIELD))
    private boolean redirectIncrementTicks(LevelRenderer instance, int value) {
        // Returning false skips the write, so ticks keeps its old value for this pass.
        return shouldLocalTick.get();
    }

    @Inject(method = "addWeatherPass", at = @At("HEAD"))
    private void onRenderWeatherHead(FrameGraphBuilder frameGraphBuilder, GpuBufferSlice sectionFog, CallbackInfo ci){
        LocalPlayer localPlayer = minecraft.player;
        if (localPlayer == null) return;
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(localPlayer.position());
        if (region != null && region.isRewind) {
            // Negative ticks make the weather animate backwards; restored after the pass
            ticks = -Math.abs(ticks);
            weatherTicksRewound = true;
        }
    }

    @Inject(method = "addWeatherPass", at = @At("RETURN"))
    private void onRenderWeatherTail(FrameGraphBuilder frameGraphBuilder, GpuBufferSlice sectionFog, CallbackInfo ci) {
        // Restores only if this class negated ticks and it is still negative; for example, -500
        // returns to 500.
        if (weatherTicksRewound && ticks < 0) {
            ticks = Math.abs(ticks);
        }
        // Reset every time so the next weather pass starts unmarked.
        weatherTicksRewound = false;
    }

    @ModifyArgs(method = "extractLevel", at = @At(value="INVOKE", target="Lnet/minecraft/client/renderer/WeatherEffectRenderer;extractRenderState(Lnet/minecraft/world/level/Level;IFLnet/minecraft/world/phys/Vec3;Lnet/minecraft/client/renderer/state/level/WeatherRenderState;)V"))
    private void modifyWeatherTickProgress(Args args) {
        LocalPlayer localPlayer = minecraft.player;
        // With no player or no field around them, the vanilla partial tick is kept.
        if (localPlayer == null) return;
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(localPlayer.position());
        if (region == null) return;
        DeltaTracker renderTickCounter = ((DisjunctionFieldClient)region).renderTickCounter;
        // Index 2 is the float partial tick of extractRenderState(Level, int, float, Vec3,
        // WeatherRenderState); the field's own counter supplies it so weather interpolates at that
        // field's pace.
        args.set(2, renderTickCounter.getGameTimeDeltaPartialTick(false));
    }

    @ModifyArgs(method = "extractLevel", at = @At(value="INVOKE", target="Lnet/minecraft/client/renderer/WorldBorderRenderer;extract(Lnet/minecraft/world/level/border/WorldBorder;FLnet/minecraft/world/phys/Vec3;DLnet/minecraft/client/renderer/state/level/WorldBorderRenderState;)V"))
    private void modifyWorldBorderTickProgress(Args args) {
        LocalPlayer localPlayer = minecraft.player;
        if (localPlayer == null) return;
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(localPlayer.position());
        if (region == null) return;
        DeltaTracker renderTickCounter = ((DisjunctionFieldClient)region).renderTickCounter;
        // Index 1 is the float partial tick of extract(WorldBorder, float, Vec3, double,
        // WorldBorderRenderState).
        args.set(1, renderTickCounter.getGameTimeDeltaPartialTick(false));
    }


}

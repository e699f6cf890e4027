/*
 * Changes the world border's color while its render state is extracted, when the border's center
 * lies in a rewinding field. The border passed to extract is kept in a thread-local from HEAD
 * until RETURN, because the color hook only receives the vanilla int and needs the border to look
 * up its field and compare size with lerp target. Outside a rewinding field the vanilla color is
 * kept.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.client.renderer.WorldBorderRenderer;
import net.minecraft.client.renderer.state.level.WorldBorderRenderState;
import net.minecraft.world.level.border.BorderStatus;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldBorderRenderer.class)
public class WorldBorderRenderingMixin {

    @Unique
    private ThreadLocal<WorldBorder> borderInstance = new ThreadLocal<>();

    @Inject(at = @At("HEAD"), method = "extract")
    private void onUpdateRenderState(WorldBorder worldBorder, float partialTicks, Vec3 playerPosition, double alpha, WorldBorderRenderState renderState, CallbackInfo ci) {
        borderInstance.set(worldBorder);
    }

    @Inject(at = @At("RETURN"), method = "extract")
    private void onUpdateRenderStateEnd(WorldBorder worldBorder, float partialTicks, Vec3 playerPosition, double alpha, WorldBorderRenderState renderState, CallbackInfo ci) {
        // Cleared at return so the border is not held after extraction and calls outside extract
        // fall back to the vanilla color.
        borderInstance.remove();
    }

    @ModifyExpressionValue(
        method = "extract",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/border/BorderStatus;getColor()I")
    )
    private int modifyGetColor(int original) {
        // Null means the hook ran without a border stored, so the vanilla color is returned
        // unchanged.
        if (borderInstance.get() == null) {
            return original;
        }

        // Y is set to 0.0 since this lookup ignores height; only the border center's X and Z
        // matter.
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClientIgnoreY(
            new Vec3(borderInstance.get().getCenterX(), 0.0, borderInstance.get().getCenterZ())
        );
        if (region == null || !region.isRewind) return original;

        // While rewinding, the border moves opposite to its lerp target, so the colors are swapped
        if (borderInstance.get().getSize() < borderInstance.get().getLerpTarget()) {
            return BorderStatus.SHRINKING.getColor();
        }
        else if (borderInstance.get().getSize() == borderInstance.get().getLerpTarget()) {
            return BorderStatus.STATIONARY.getColor();
        }
        else {
            return BorderStatus.GROWING.getColor();
        }
    }
}

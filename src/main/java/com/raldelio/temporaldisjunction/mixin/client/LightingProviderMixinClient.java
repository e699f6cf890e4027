/*
 * Replaces the combined light level the client computes for positions inside a time field. When a
 * field covers the position, the darkness amount passed in is discarded in favour of one derived
 * from the field, subtracted from sky light only, and the larger of block and sky light is
 * returned. Outside a field the normal calculation runs.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.FieldLightingProvider;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.lighting.LightEngine;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelLightEngine.class)
public class LightingProviderMixinClient {
    @Shadow @Final @Nullable private LightEngine<?, ?> skyEngine;
    @Shadow @Final @Nullable private LightEngine<?, ?> blockEngine;

    @Shadow @Final protected LevelHeightAccessor levelHeightAccessor;

    @Inject(at = @At("HEAD"), method = "getRawBrightness", cancellable = true)
    private void onGetLight(BlockPos pos, int amount, CallbackInfoReturnable<Integer> info) {
        // The lookup point is the block's corner coordinates, with no half-block offset.
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(new Vec3(pos.getX(), pos.getY(), pos.getZ()));
        if (region != null) {
            amount = FieldLightingProvider.calcAmbientDarkness(region);
            // Sky light minus darkness can go negative, for example 3 - 11 = -8, but Math.max with
            // block light, which is never below 0, keeps the result non-negative.
            int skyLight = this.skyEngine == null ? 0 : this.skyEngine.getLightValue(pos) - amount;
            int blockLight = this.blockEngine == null ? 0 : this.blockEngine.getLightValue(pos);
            info.setReturnValue(Math.max(blockLight, skyLight));
        }
    }
}

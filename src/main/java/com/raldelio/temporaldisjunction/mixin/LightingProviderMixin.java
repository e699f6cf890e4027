/*
 * Replaces the raw brightness lookup for server-side positions inside a disjunction field. The
 * field's own ambient darkness is used, so sky light follows the field's clock rather than the
 * world's. The value is computed from the shadowed sky and block engines. Positions outside any
 * field, and all client lookups, fall through to vanilla.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.FieldLightingProvider;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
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
public class LightingProviderMixin {
    /**
     * Either engine can be null when the dimension lacks that light type, which the lookup below
     * treats as 0.
     */
    @Shadow
    @Final
    @Nullable
    private LightEngine<?, ?> skyEngine;

    @Shadow
    @Final
    @Nullable
    private LightEngine<?, ?> blockEngine;

    /**
     * Used to reach the Level, which is needed for the side check and the dimension id.
     */
    @Shadow
    @Final
    protected LevelHeightAccessor levelHeightAccessor;

    @Inject(
            at = @At("HEAD"),
            method = "getRawBrightness",
            cancellable = true
    )
    private void onGetLight(BlockPos pos, int ambientDarkness, CallbackInfoReturnable<Integer> info) {
        Level world;
        // Also covers engines whose height accessor is not a Level, such as those built for a
        // single chunk.
        if (!(levelHeightAccessor instanceof Level) || (world = (Level) levelHeightAccessor).isClientSide()) {
            return;
        }

        // If location is within a region, use the region's ambient darkness for sky light.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(new Vec3(pos.getX(), pos.getY(), pos.getZ()), world.dimension().identifier().toString());
        // Outside a field nothing is set and the vanilla body runs.
        if (region != null) {
            int skyLight;
            // The ambientDarkness argument passed in is ignored here and replaced by the field's
            // value.
            ambientDarkness = FieldLightingProvider.calcAmbientDarkness(region);
            // The result can be negative, for example sky 2 with darkness 4 gives -2, and the max
            // below clamps it against block light.
            skyLight = skyEngine == null? 0 : skyEngine.getLightValue(pos) - ambientDarkness;
            int blockLight = blockEngine == null? 0 : blockEngine.getLightValue(pos);
            // For example, sky 15 with darkness 4 gives 11, and block light 7 then yields 11;
            // setting the return value cancels the vanilla method.
            info.setReturnValue(Math.max(blockLight, skyLight));
        }
    }
}

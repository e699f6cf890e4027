/*
 * Makes server-side redstone queries report no power at positions inside a disjunction field that
 * is rewinding. Each of the seven SignalGetter query methods has a cancellable HEAD hook that asks
 * temporaldisjunction$isInRewindRegion about the queried position. When the answer is yes, the
 * hook returns 0 or false and the vanilla lookup never runs. Outside such fields, and on client
 * levels, every query behaves as vanilla.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SignalGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SignalGetter.class)
public interface SignalGetterMixin {

    /**
     * Setting a return value on a cancellable callback ends the method at once, so no neighbouring
     * block power is read.
     */
    @Inject(method = "getDirectSignal", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$suppressDirectSignalDuringRewind(BlockPos pos, Direction facing, CallbackInfoReturnable<Integer> cir) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            cir.setReturnValue(0);
        }
    }

    @Inject(method = "getDirectSignalTo", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$suppressDirectSignalToDuringRewind(BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            cir.setReturnValue(0);
        }
    }

    /**
     * The ignorePowerLimits flag is ignored here; any control input in a rewinding region reads 0.
     */
    @Inject(method = "getControlInputSignal", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$suppressControlInputSignalDuringRewind(BlockPos pos, Direction direction, boolean ignorePowerLimits, CallbackInfoReturnable<Integer> cir) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            cir.setReturnValue(0);
        }
    }

    /**
     * The boolean queries return false, matching the 0 that the integer queries return.
     */
    @Inject(method = "hasSignal", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$suppressHasSignalDuringRewind(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "getSignal", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$suppressSignalDuringRewind(BlockPos pos, Direction direction, CallbackInfoReturnable<Integer> cir) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            cir.setReturnValue(0);
        }
    }

    /**
     * Only pos is checked, so a block just outside a rewinding field can still see power from
     * neighbours inside it whenever those neighbours' own queries are not among those suppressed.
     */
    @Inject(method = "hasNeighborSignal", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$suppressHasNeighborSignalDuringRewind(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "getBestNeighborSignal", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$suppressBestNeighborSignalDuringRewind(BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            cir.setReturnValue(0);
        }
    }

    /**
     * Only server-side Level instances are checked; any other SignalGetter gets false and
     * therefore vanilla results. The block position becomes its lower corner, so (3, 64, -2) is
     * looked up as (3.0, 64.0, -2.0).
     */
    @Unique
    private boolean temporaldisjunction$isInRewindRegion(BlockPos pos) {
        if (this instanceof Level level && !level.isClientSide()) {
            DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), level.dimension().identifier().toString());
            return field != null && field.isRewind;
        }
        return false;
    }
}

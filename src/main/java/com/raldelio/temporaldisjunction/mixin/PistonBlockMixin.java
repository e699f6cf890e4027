/*
 * Keeps pistons inside a rewinding disjunction field from reacting to redstone on the server. The
 * neighbor-signal check is answered with the piston's current EXTENDED state, so the block neither
 * extends nor retracts from a signal change. On the client or outside such a field, the vanilla
 * check runs unchanged.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SignalGetter;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PistonBaseBlock.class)
public abstract class PistonBlockMixin extends DirectionalBlock {
    protected PistonBlockMixin(BlockBehaviour.Properties settings) {
        super(settings);
    }

    @Shadow
    @Final
    public static BooleanProperty EXTENDED;

    @Inject(at = @At("HEAD"), method = "getNeighborSignal", cancellable = true)
    private void onShouldExtend(SignalGetter world, BlockPos pos, Direction pistonFace, CallbackInfoReturnable<Boolean> cir) {
        // The field lookup needs a dimension, so only Level instances on the server are checked.
        // Any other SignalGetter keeps vanilla behavior.
        if (world instanceof Level level && !level.isClientSide()) {
            DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), level.dimension().identifier().toString());
            if (field != null && field.isRewind) {
                // Reporting the current extended state as the signal means the piston always sees
                // the state it already has, so it stays as it is.
                cir.setReturnValue(world.getBlockState(pos).getValue(EXTENDED));
                return;
            }
        }
    }
}

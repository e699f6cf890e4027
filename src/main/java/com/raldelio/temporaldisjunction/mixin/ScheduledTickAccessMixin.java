/*
 * Stops blocks and fluids from queuing scheduled ticks at positions inside a rewinding
 * DisjunctionField. All four scheduleTick overloads of ScheduledTickAccess are hooked at their
 * head: block or fluid, each with and without a TickPriority. Each is cancelled when
 * temporaldisjunction$rewindRegion returns a field. That helper first needs
 * temporaldisjunction$level to resolve the receiver to a server-side Level. Any other implementer,
 * or a client level, yields null, and the call proceeds untouched.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.TickPriority;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScheduledTickAccess.class)
public interface ScheduledTickAccessMixin {
    /**
     * Block overload with an explicit priority.
     */
    @Inject(
            method = "scheduleTick(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/Block;ILnet/minecraft/world/ticks/TickPriority;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void temporaldisjunction$suppressScheduledBlockTickDuringRewind(
            BlockPos pos,
            Block block,
            int delay,
            TickPriority priority,
            CallbackInfo info
    ) {
        Level level = temporaldisjunction$level();
        DisjunctionField region = temporaldisjunction$rewindRegion(pos, level);
        // Cancelling at HEAD means the tick is never queued, so the block does not get it later
        // when the rewind ends; it is dropped, not postponed.
        if (region != null) {
            info.cancel();
        }
    }

    /**
     * The block overload without a priority is a separate method and is hooked on its own, so both
     * entry points are filtered.
     */
    @Inject(
            method = "scheduleTick(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/Block;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void temporaldisjunction$suppressScheduledBlockTickDuringRewind(
            BlockPos pos,
            Block block,
            int delay,
            CallbackInfo info
    ) {
        Level level = temporaldisjunction$level();
        DisjunctionField region = temporaldisjunction$rewindRegion(pos, level);
        if (region != null) {
            info.cancel();
        }
    }

    /**
     * Fluid counterparts of the two block hooks, with the same cancellation rule.
     */
    @Inject(
            method = "scheduleTick(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/material/Fluid;ILnet/minecraft/world/ticks/TickPriority;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void temporaldisjunction$suppressScheduledFluidTickDuringRewind(
            BlockPos pos,
            Fluid fluid,
            int delay,
            TickPriority priority,
            CallbackInfo info
    ) {
        Level level = temporaldisjunction$level();
        DisjunctionField region = temporaldisjunction$rewindRegion(pos, level);
        if (region != null) {
            info.cancel();
        }
    }

    /**
     * Fluid overload without a priority, filtered the same way as the others.
     */
    @Inject(
            method = "scheduleTick(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/material/Fluid;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void temporaldisjunction$suppressScheduledFluidTickDuringRewind(
            BlockPos pos,
            Fluid fluid,
            int delay,
            CallbackInfo info
    ) {
        Level level = temporaldisjunction$level();
        DisjunctionField region = temporaldisjunction$rewindRegion(pos, level);
        if (region != null) {
            info.cancel();
        }
    }

    @Unique
    private Level temporaldisjunction$level() {
        // This mixin targets an interface, so the receiver can be any implementer. Only a Level
        // that is not client-side is returned.
        return this instanceof Level level && !level.isClientSide() ? level : null;
    }

    @Unique
    private DisjunctionField temporaldisjunction$rewindRegion(BlockPos pos, Level level) {
        // A null level means the receiver was not a server Level, so no field lookup is made and
        // nothing is suppressed.
        if (level == null) {
            return null;
        }
        // The block position is turned into its lower-corner Vec3 for the field lookup.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(
                Vec3.atLowerCornerOf(pos),
                level.dimension().identifier().toString()
        );
        // A field that is not rewinding is reported as null, so only rewinding fields cancel
        // ticks.
        return region != null && region.isRewind ? region : null;
    }
}

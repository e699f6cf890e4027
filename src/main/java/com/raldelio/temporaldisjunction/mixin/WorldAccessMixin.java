/*
 * Sends both createTick overloads of LevelAccessor through one helper that rescales scheduled-tick
 * delays inside disjunction fields. Outside a Level, or outside any field, the helper returns
 * without setting a value, and vanilla builds the tick. Inside a rewinding field the tick gets a
 * trigger time of Long.MAX_VALUE. Otherwise the delay is divided by the field's multiplier, and
 * the resulting tick is also saved with the field.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.ScheduledTick;
import net.minecraft.world.ticks.TickPriority;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelAccessor.class)
public interface WorldAccessMixin {

    @Shadow
    long nextSubTickCount();

    @Inject(
            at = @At("HEAD"),
            method = "createTick(Lnet/minecraft/core/BlockPos;Ljava/lang/Object;I)Lnet/minecraft/world/ticks/ScheduledTick;",
            cancellable = true
    )
    private <T> void onCreateScheduledTick(BlockPos pos, T object, int ticks, CallbackInfoReturnable<ScheduledTick<T>> info) {
        temporaldisjunction$createRegionTick(pos, object, ticks, TickPriority.NORMAL, info);
    }

    @Inject(
            at = @At("HEAD"),
            method = "createTick(Lnet/minecraft/core/BlockPos;Ljava/lang/Object;ILnet/minecraft/world/ticks/TickPriority;)Lnet/minecraft/world/ticks/ScheduledTick;",
            cancellable = true
    )
    private <T> void onCreateScheduledTick(BlockPos pos, T object, int ticks, TickPriority priority, CallbackInfoReturnable<ScheduledTick<T>> info) {
        temporaldisjunction$createRegionTick(pos, object, ticks, priority, info);
    }

    private <T> void temporaldisjunction$createRegionTick(
            BlockPos pos,
            T object,
            int ticks,
            TickPriority priority,
            CallbackInfoReturnable<ScheduledTick<T>> info
    ) {
        // The cast through Object is needed because the mixin targets an interface.
        // Implementations that are not a Level keep vanilla behaviour.
        if (!((Object) this instanceof Level level)) {
            return;
        }

        var dimension = level.dimension().identifier().toString();
        var disjunction = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), dimension);
        if (disjunction == null) {
            return;
        }

        // Ticks scheduled inside a rewinding field never fire
        if (disjunction.isRewind) {
            info.setReturnValue(
                    new ScheduledTick<>(object, pos, Long.MAX_VALUE, priority, nextSubTickCount())
            );
            return;
        }

        // Divides by the field's multiplier, rounds up, and never goes below 1. For example, 10
        // ticks at 2.0 gives 5; 2 ticks at 4.0 gives 0.5, which becomes 1; 10 ticks at 0.5 gives
        // 20.
        int adjustedTicks = Math.max(1, (int) Math.ceil(ticks / disjunction.getTimeMultiplier()));
        var tick = new ScheduledTick<>(
                object,
                pos,
                level.getGameTime() + adjustedTicks,
                priority,
                nextSubTickCount()
        );
        // The field receives the unscaled tick count, the current game time and the raw multiplier
        // together with the built tick. That same tick object is what createTick returns.
        disjunction.saveOrderedTick(ticks, level.getGameTime(), disjunction.getRawTimeMultiplier(), tick);
        info.setReturnValue(tick);
    }
}

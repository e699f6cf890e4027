/*
 * Before the time command adds time, sets total ticks, or jumps to a time marker on a clock,
 * stores that clock's current total ticks for each level that uses it as its default clock. All
 * three HEAD hooks delegate to snapshotTimeOfDay, so the stored value is the time before the
 * command changes it.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.commands.TimeCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.clock.ClockTimeMarker;
import net.minecraft.world.clock.WorldClock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TimeCommand.class)
public class TimeCommandMixin {
    @Unique
    private static void snapshotTimeOfDay(CommandSourceStack source, Holder<WorldClock> clockHolder) {
        // Read once and shared by every matching level. Levels whose dimension has no default
        // clock, or a different one, are skipped.
        long ticks = source.getServer().clockManager().getTotalTicks(clockHolder);
        for (ServerLevel level : source.getServer().getAllLevels()) {
            if (level.dimensionType().defaultClock().filter(clockHolder::equals).isPresent()) {
                DisjunctionField.rememberGlobalTime(level, ticks);
            }
        }
    }

    @Inject(method = "addTime", at = @At("HEAD"))
    private static void onAddTime(CommandSourceStack source, Holder<WorldClock> clockHolder, int ticks, CallbackInfoReturnable<Integer> cir) {
        snapshotTimeOfDay(source, clockHolder);
    }

    @Inject(method = "setTotalTicks", at = @At("HEAD"))
    private static void onSetTime(CommandSourceStack source, Holder<WorldClock> clockHolder, int ticks, CallbackInfoReturnable<Integer> cir) {
        snapshotTimeOfDay(source, clockHolder);
    }

    @Inject(method = "setTimeToTimeMarker", at = @At("HEAD"))
    private static void onSetTimeMarker(CommandSourceStack source, Holder<WorldClock> clockHolder, ResourceKey<ClockTimeMarker> timeMarkerKey, CallbackInfoReturnable<Integer> cir) throws CommandSyntaxException {
        snapshotTimeOfDay(source, clockHolder);
    }
}

/*
 * Makes PatrolSpawner follow disjunction fields. Day and night and the five-day minimum are judged
 * by the field's time when the spawn spot is inside one, and captains are gated by a
 * SharedRegionClock delay for each tag. tick stores the level in a thread-local at HEAD so the
 * attribute redirect, which has no level argument, can reach it, and clears it at RETURN. The
 * vanilla daytime test is forced to pass, and the real day check moves into spawnPatrolMember.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.ModUtils;
import com.raldelio.temporaldisjunction.SharedRegionClock;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.level.levelgen.PatrolSpawner;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PatrolSpawner.class)
public abstract class PatrolSpawnerMixin {
    @Shadow
    private int nextTick;

    @Unique
    private static final ThreadLocal<ServerLevel> CURRENT_WORLD = new ThreadLocal<>();
    @Unique
    private static final Map<String, Long> PATROL_DELAYS = new ConcurrentHashMap<>();

    @Inject(at = @At("HEAD"), method = "tick")
    private void onSpawn(ServerLevel world, boolean spawnMonsters, CallbackInfo ci) {
        CURRENT_WORLD.set(world);
    }

    @Inject(at = @At("RETURN"), method = "tick")
    private void onSpawnEnd(ServerLevel world, boolean spawnMonsters, CallbackInfo ci) {
        CURRENT_WORLD.remove();
        // Resetting the countdown on every return stops the vanilla timer from postponing the next
        // attempt, leaving the pacing to the shared clock.
        nextTick = 0;
    }

    @ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isBrightOutside()Z"))
    private boolean modifyGetDay(boolean original) {
        // Always reporting bright outside lets tick reach the spawn attempt. Darkness is then
        // rejected per position in onSpawnPillager.
        return true;
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/attribute/EnvironmentAttributeSystem;getValue(Lnet/minecraft/world/attribute/EnvironmentAttribute;Lnet/minecraft/core/BlockPos;)Ljava/lang/Object;"))
    private Object modifyCanPatrolSpawn(EnvironmentAttributeSystem access, EnvironmentAttribute<?> attribute, BlockPos pos) {
        ServerLevel world = CURRENT_WORLD.get();
        if (world == null) {
            return access.getValue(attribute, pos);
        }

        DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atCenterOf(pos), world.dimension().identifier().toString());
        if (field == null) {
            return access.getValue(attribute, pos);
        }

        // The field's time is wrapped into a single day before it is fed to every timeline layer,
        // so the attribute is read as if the world were at the field's time.
        long regionTime = field.timeOfDay % 24000;
        EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder();
        builder.addDefaultLayers(world);
        world.dimensionType().timelines().forEach(timeline -> {
            builder.addTimelineLayer(timeline, clock -> regionTime);
        });
        return builder.build().getValue(attribute, pos);
    }

    @Inject(at = @At("HEAD"), method = "spawnPatrolMember", cancellable = true)
    private void onSpawnPillager(ServerLevel serverWorld, BlockPos pos, RandomSource random, boolean captain, CallbackInfoReturnable<Boolean> cir) {
        String dimension = serverWorld.dimension().identifier().toString();
        DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atCenterOf(pos), dimension);
        // One tag per dimension and field, or GLOBAL outside fields, so each field keeps its own
        // clock and delay.
        String tag = "PILLAGER_SPAWNER@" + dimension + "@" + ((field == null) ? "GLOBAL" : field.id);
        SharedRegionClock clock = SharedRegionClockManager.getClock((field == null) ? 1.0f : field.getRawTimeMultiplier(), tag);

        // Inside a field, spawning needs field daytime and at least five full field days. For
        // example, a timeOfDay of 119999 gives 119999 / 24000 = 4, which is rejected.
        if (field != null && (!field.isDay(serverWorld.dimensionType()) || (field.timeOfDay / 24000L) < 5L)) {
            cir.setReturnValue(false);
            return;
        }

        if (field == null) {
            // Outside a field, the same rules are checked against the world's brightness and
            // overworld clock.
            if (!serverWorld.isBrightOutside() || (serverWorld.getOverworldClockTime() / 24000) < 5) {
                cir.setReturnValue(false);
                return;
            }
        }

        if (captain) {
            // Only captains are gated. The required amount is 600_000_000_000 plus a random
            // ModUtils.nextLong(60_000_000_000L), drawn once per tag and kept until tryConsume
            // succeeds. It is then removed so the next captain draws a new delay.
            long required = PATROL_DELAYS.computeIfAbsent(tag, k -> 600_000_000_000L + ModUtils.nextLong(60_000_000_000L));
            if (!clock.tryConsume(tag, required)) {
                cir.setReturnValue(false);
                return;
            } else {
                PATROL_DELAYS.remove(tag);
            }
        }
    }
}

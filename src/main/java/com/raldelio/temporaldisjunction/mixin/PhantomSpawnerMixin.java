/*
 * Lets PhantomSpawner decide for each player whether a phantom may be created, using the darkness
 * at that player's field time and a delay on a SharedRegionClock for each player. tick sets the
 * level and clears the skip flag at HEAD. Just before the time-since-rest statistic is read for a
 * player, the decision is written into a thread-local flag, and the wrapped EntityType.create
 * returns null whenever that flag is set. At RETURN the thread-locals are cleared and the vanilla
 * countdown is zeroed so pacing comes from the clock.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.ModUtils;
import com.raldelio.temporaldisjunction.SharedRegionClock;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.PhantomSpawner;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(PhantomSpawner.class)
public class PhantomSpawnerMixin {
    @Shadow private int nextTick;

    @Unique
    private static final ThreadLocal<Boolean> SHOULD_SKIP_SPAWN = ThreadLocal.withInitial(() -> false);

    @Unique
    private static final ThreadLocal<ServerLevel> CURRENT_WORLD = new ThreadLocal<>();

    @Unique
    private static final Map<String, Long> PHANTOM_DELAYS = new ConcurrentHashMap<>();

    @Inject(at = @At("HEAD"), method = "tick")
    private void onSpawnStart(ServerLevel world, boolean spawnMonsters, CallbackInfo ci) {
        CURRENT_WORLD.set(world);
        SHOULD_SKIP_SPAWN.set(false);
    }

    @Inject(at = @At("RETURN"), method = "tick")
    private void onSpawnReturn(ServerLevel world, boolean spawnMonsters, CallbackInfo ci) {
        // Zeroing the countdown keeps vanilla from delaying the next tick, since the per-player
        // delay governs timing instead.
        nextTick = 0;
        SHOULD_SKIP_SPAWN.remove();
        CURRENT_WORLD.remove();
    }

    /**
     * The captured locals must match the tick method's local layout exactly, because
     * CAPTURE_FAILHARD makes a mismatch fail instead of being skipped.
     */
    @Inject(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/stats/ServerStatsCounter;getValue(Lnet/minecraft/stats/Stat;)I", shift = At.Shift.BEFORE),
    locals = LocalCapture.CAPTURE_FAILHARD)
    private void beforeTimeSinceRest(ServerLevel world, boolean spawnMonsters, CallbackInfo ci, 
        RandomSource random, Iterator<ServerPlayer> it, ServerPlayer player,
        BlockPos origin, DifficultyInstance difficulty, ServerStatsCounter stats) {
        
        DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atCenterOf(origin), world.dimension().identifier().toString());
        String dimension = world.dimension().identifier().toString();
        // Keyed by player UUID, so every player has an independent delay and clock.
        String tag = "PHANTOM_SPAWNER@" + dimension + "@" + player.getStringUUID();

        SharedRegionClock clock = SharedRegionClockManager.getClock((field == null) ? 1.0f : field.getRawTimeMultiplier(), tag);
        // A spawn is skipped when darkness is below 5, using the field's computed darkness or the
        // world's sky darken, and always in dimensions without skylight.
        if ((field != null && temporaldisjunction$calcAmbientDarkness(world, field, origin) < 5) 
            || (field == null && world.getSkyDarken() < 5)
            || (!world.dimensionType().hasSkyLight())) {
            SHOULD_SKIP_SPAWN.set(true);
        } else {
            // A delay of 60_000_000_000 plus ModUtils.nextLong(60_000_000_000L) is drawn once per
            // tag. It is kept while tryConsume fails and removed once it succeeds, so the next
            // phantom gets a fresh draw.
            long required = PHANTOM_DELAYS.computeIfAbsent(tag, k -> 60_000_000_000L + ModUtils.nextLong(60_000_000_000L));
            if (!clock.tryConsume(tag, required)) {
                SHOULD_SKIP_SPAWN.set(true);
            } else {
                PHANTOM_DELAYS.remove(tag);
                SHOULD_SKIP_SPAWN.set(false);
            }
        }
    }

    @WrapOperation(
        method = "tick",
        at = @At(
            value = "INVOKE", 
            target = "Lnet/minecraft/world/entity/EntityType;create(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/EntitySpawnReason;)Lnet/minecraft/world/entity/Entity;")
        )
    private Entity modifyCreateEntity(EntityType<?> instance, Level level, EntitySpawnReason reason, Operation<Entity> original) {
        // A null result stands in for a failed creation, so the spawner makes no phantom for this
        // player.
        if (!Boolean.TRUE.equals(SHOULD_SKIP_SPAWN.get())) {
            return original.call(instance, level, reason);
        }
        return null;
    }

    @Unique
    private int temporaldisjunction$calcAmbientDarkness(ServerLevel level, DisjunctionField field, BlockPos pos) {
        
        EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder();
        builder.addDefaultLayers(level);

        long regionTime = field.timeOfDay % 24000L;
        level.dimensionType().timelines().forEach(timeline -> {
            builder.addTimelineLayer(timeline, clock -> regionTime);
        });
        EnvironmentAttributeSystem attributes = builder.build();
        
        float skyBrightness = attributes.getValue(EnvironmentAttributes.SKY_LIGHT_FACTOR, Vec3.atCenterOf(pos));
        double rainBrightness = 1.0D - field.getRainGradient(1.0f) * 5.0D / 16.0D;
        double thunderBrightness = 1.0D - field.getThunderGradient(1.0f) * 5.0D / 16.0D;
        return (int)((1.0D - skyBrightness * rainBrightness * thunderBrightness) * 11.0D);
    }
}

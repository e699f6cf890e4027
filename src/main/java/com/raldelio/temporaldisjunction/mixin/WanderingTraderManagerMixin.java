/*
 * Gates wandering-trader spawns on a per-region clock from SharedRegionClockManager, so spawn
 * timing depends on the time multiplier of the disjunction field at the spawn position. The tick
 * head saves the spawner's tickDelay and the trader data's spawnDelay. The space check inside
 * spawn is wrapped so that it must first consume a randomly drawn delay from the region's clock.
 * If that fails, the saved timers are restored and the check reports no space. The first recorded
 * spawnDelay can also seed the clock with time that had already elapsed.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.ModUtils;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTraderSpawner;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.saveddata.WanderingTraderData;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WanderingTraderSpawner.class)
public abstract class WanderingTraderManagerMixin {

    @Shadow private int tickDelay;

    @Shadow private WanderingTraderData traderData;

    @Shadow @Final private RandomSource random;
    @Unique
    private int lastTickDelay;

    /**
     * A value of -1 in lastSpawnDelay means no spawnDelay has been recorded yet. A value of -1 in
     * delayElapsed means no elapsed time is waiting to seed a clock.
     */
    @Unique
    private int lastSpawnDelay = -1;

    @Unique
    private int delayElapsed = -1;

    /**
     * Static and shared by every spawner instance. It holds one pending delay per region tag, and
     * an entry stays until a consume for that tag succeeds.
     */
    @Unique
    private static final Map<String, Long> WANDERING_TRADER_DELAYS = new ConcurrentHashMap<>();

    @Inject(at = @At("HEAD"), method = "tick")
    private void onSpawn(ServerLevel level, boolean spawnMonsters, CallbackInfo ci) {
        lastTickDelay = tickDelay;
        if (traderData != null) {
            lastSpawnDelay = traderData.spawnDelay();
        }
    }

    @WrapOperation(method = "tick", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/saveddata/WanderingTraderData;setSpawnDelay(I)V",
            ordinal = 0
    ))
    private void onSetSpawnDelay(WanderingTraderData instance,
                                 int spawnDelay,
                                 Operation<Void> operation) {
        // Runs only while no spawnDelay has been recorded. It converts the current delay into
        // elapsed ticks: for example, a delay of 18000 gives 6000. A delay of 0 gives 24000, which
        // is not stored.
        if (lastSpawnDelay == -1){
            var delay = instance.spawnDelay();
            var elapsed = 24000 - delay;
            if (elapsed != 24000) {
                delayElapsed = elapsed;
            }

            lastSpawnDelay = delay;
        }

        operation.call(instance, spawnDelay);
    }

    @WrapOperation(
        method = "spawn",
        at = @At(value = "INVOKE",
                target = "Lnet/minecraft/world/entity/npc/wanderingtrader/WanderingTraderSpawner;hasEnoughSpace(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)Z"
                )
    )
    private boolean modifyDoesNotSuffocateAt(WanderingTraderSpawner instance,
                                             BlockGetter level,
                                             BlockPos pos,
                                             Operation<Boolean> original) {
        if (level instanceof ServerLevel serverLevel) {
            var region = TemporalDisjunctionUnit
                    .getDisjunctionFieldOf(Vec3.atCenterOf(pos), serverLevel.dimension().identifier().toString());
            // Yields keys such as WANDERING_TRADER_SPAWNER@<dimension>@GLOBAL outside any field,
            // or the field's id inside one.
            var regionTag = "WANDERING_TRADER_SPAWNER" + "@" + serverLevel.dimension().identifier() + "@"
                    + (region == null ? "GLOBAL" : region.id);

            var multiplier = region == null ? 1.0f : region.getRawTimeMultiplier();
            var clock = SharedRegionClockManager.getClock(multiplier, regionTag);

            if (delayElapsed != -1) {
                // With a positive multiplier, pending elapsed ticks seed the clock at 50,000,000
                // units per tick; for example, 6000 ticks becomes 300,000,000,000. putIfAbsent
                // leaves an existing accumulator untouched. With a multiplier of 0 or less, the
                // seed stays pending.
                if (multiplier > 0) {
                    clock.customAccumulators.putIfAbsent(regionTag,
                            (double) (50000000L * delayElapsed));
                    delayElapsed = -1;
                }
            }

            // The delay for a tag is drawn once, as 1,200,000,000,000 plus
            // ModUtils.nextLong(60,000,000,000). Failed attempts reuse the same value.
            long delay = WANDERING_TRADER_DELAYS.computeIfAbsent(regionTag,
                    tag -> 1200000000000L + ModUtils.nextLong(60000000000L));

            // Not enough region time has passed yet: restore the spawner's timers and skip this spawn
            if (!clock.tryConsume(regionTag, delay)) {
                if (traderData != null && lastSpawnDelay != -1) {
                    traderData.setSpawnDelay(lastSpawnDelay);
                }

                this.tickDelay = lastTickDelay;
                return false;
            }

            // Removing the entry makes the next successful spawn path draw a fresh delay.
            WANDERING_TRADER_DELAYS.remove(regionTag);
        }

        // Non-server levels and successful consumes fall through to the vanilla space check.
        return original.call(instance, level, pos);
    }
}

/*
 * Makes raid timing follow the DisjunctionField the raid sits in. The shared Raids tick counter
 * advances only when the SharedRegionClock for multiplier 1.0 reports shouldRun. Each Raid is
 * ticked through its own accumulator on a clock chosen by its field's raw time multiplier, so it
 * may tick several times, once or not at all per pass. When a raid is created or extended inside a
 * field, the environment attribute lookup at that position uses the field's time of day instead of
 * the world's.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.SharedRegionClock;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Raids.class)
public abstract class RaidManagerMixin extends SavedData {

    /**
     * The PUTFIELD that writes Raids.tick only happens when this returns true; returning false
     * leaves the counter unchanged for that pass.
     */
    @WrapWithCondition(
            method = "tick",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/entity/raid/Raids;tick:I",
                    opcode = Opcodes.PUTFIELD
            )
    )
    private boolean modifyIncrementCurrentTime(Raids raids, int add) {
        return SharedRegionClockManager.getClock(1.0f).shouldRun();
    }

    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/raid/Raid;tick(Lnet/minecraft/server/level/ServerLevel;)V"
            )
    )
    private void modifyRaidTick(Raid raid, ServerLevel world) {
        // The field is found from the centre of the raid's centre block, so a raid straddling a
        // field edge is judged by that single point.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(raid.getCenter().getCenter(), world.dimension().identifier().toString());
        // Outside any field the raid uses the neutral multiplier 1.0.
        float rawTimeMultiplier = region == null ? 1.0f : region.getRawTimeMultiplier();
        // The accumulator id combines the dimension id with the raid object's identity hash, so
        // each live Raid instance draws on its own budget.
        String accumulatorId = "RAID_TICK@" + world.dimension().identifier() + "@" + System.identityHashCode(raid);
        SharedRegionClock clock = SharedRegionClockManager.getClock(rawTimeMultiplier, accumulatorId);
        // Each successful tryConsume of 50_000_000 from the raid's accumulator buys exactly one
        // raid.tick. The loop runs as many times as the accumulated budget allows, including zero.
        while (clock.tryConsume(accumulatorId, 50_000_000L)) {
            raid.tick(world);
        }
    }

    /**
     * Only the getValue call inside createOrExtendRaid is wrapped; the trailing ServerPlayer and
     * BlockPos parameters are the arguments of createOrExtendRaid itself, captured by the wrapper.
     */
    @WrapOperation(
            method = "createOrExtendRaid",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/attribute/EnvironmentAttributeSystem;getValue(Lnet/minecraft/world/attribute/EnvironmentAttribute;Lnet/minecraft/core/BlockPos;)Ljava/lang/Object;"
            )
    )
    private Object modifyRaidStartEnvironmentAttributes(
            EnvironmentAttributeSystem instance,
            EnvironmentAttribute<?> attribute,
            BlockPos pos,
            Operation<Object> original,
            ServerPlayer player,
            BlockPos pos2
    ) {
        ServerLevel level = player.level();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(
                Vec3.atLowerCornerOf(pos),
                level.dimension().identifier().toString()
        );
        // Outside a field the vanilla attribute system answers unchanged.
        if (region == null) {
            return original.call(instance, attribute, pos);
        }

        // In a fixed-time dimension the overworld clock time is used. Otherwise the field's
        // timeOfDay is folded into one 24000-tick day, e.g. 30000 becomes 6000.
        long regionTime = level.dimensionType().hasFixedTime()
                ? level.getOverworldClockTime()
                : region.timeOfDay % 24000L;
        // A fresh attribute system is built on every call, with the default layers for the level
        // and each of the dimension's timelines pinned to regionTime, so the answer reflects the
        // field's time rather than the level's.
        EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder()
                .addDefaultLayers(level);
        level.dimensionType().timelines().forEach(timeline ->
                builder.addTimelineLayer(timeline, clock -> regionTime)
        );
        return builder.build().getValue(attribute, pos);
    }
}

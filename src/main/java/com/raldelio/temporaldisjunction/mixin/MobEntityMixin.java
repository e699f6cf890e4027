/*
 * Hooks into every Mob so that, outside a rewinding disjunction field, target changes and leash
 * changes are handed to RewindEngine.remember as MemoryBundle entries stamped with the field's
 * time, or with the world game time when no field covers the mob. Inside a field whose isRewind
 * flag is set, it records nothing, and for entities that TemporalDisjunctionUnit does not mark
 * immune it cancels server AI steps and mob conversions. While RewindEngine reports a replay, any
 * target change also stops the running target goals. The sun-burn check reads environment
 * attributes rebuilt from the field's time of day instead of the world clock.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobEntityMixin extends LivingEntity implements Leashable {

    protected MobEntityMixin(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Shadow protected GoalSelector targetSelector;
    @Shadow
    public abstract LivingEntity getTarget();

    /**
     * Runs before the original setTarget body, so getTarget still returns the previous target
     * here. Nothing is recorded on the client or during a replay, and a replay instead halts the
     * target goals that are running.
     */
    @Inject(at = @At("HEAD"), method = "setTarget")
    private void temporaldisjunction$rememberTargetChange(LivingEntity target, CallbackInfo ci) {
        if (level().isClientSide() || RewindEngine.isReplaying()) {
            if (RewindEngine.isReplaying()) {
                temporaldisjunction$stopRunningTargetGoals();
            }
            return;
        }

        LivingEntity oldTarget = getTarget();
        // No memory is stored when the target does not really change, such as the same entity
        // again or null replaced by null.
        if (temporaldisjunction$sameEntity(oldTarget, target)) {
            return;
        }

        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), level().dimension().identifier().toString());
        // Changes made inside a rewinding field are not recorded.
        if (region != null && region.isRewind) {
            return;
        }

        // Only NeutralMob instances carry anger state. Other mobs store null references and an end
        // time of 0, so every bundle has the same shape.
        NeutralMob neutralMob = (this instanceof NeutralMob mob) ? mob : null;
        LivingEntity oldLastHurtByMob = (neutralMob == null) ? null : neutralMob.getLastHurtByMob();
        EntityReference<LivingEntity> oldPersistentAngerTarget = (neutralMob == null) ? null : neutralMob.getPersistentAngerTarget();
        long oldPersistentAngerEndTime = (neutralMob == null) ? 0L : neutralMob.getPersistentAngerEndTime();

        // Inside a field the memory is keyed by that field's own clock, so it lines up with the
        // field's timeline rather than the world's.
        long time = region == null
            ? level().getGameTime()
            : region.time;

        MemoryBundle memory = new MemoryBundle(
            MemoryBundle.MemoryType.ENTITY_TARGET_UPDATE,
            level().dimension(),
            getUUID(),
            position(),
            (oldTarget == null) ? null : oldTarget.getUUID(),
            (oldLastHurtByMob == null) ? null : oldLastHurtByMob.getUUID(),
            oldPersistentAngerTarget,
            oldPersistentAngerEndTime
        );

        RewindEngine.remember(
            level().dimension().identifier().toString(),
            time,
            memory
        );
    }

    @Unique
    private boolean temporaldisjunction$sameEntity(Entity first, Entity second) {
        if (first == null || second == null) {
            return first == second;
        }

        return first.getUUID().equals(second.getUUID());
    }

    @Unique
    private void temporaldisjunction$stopRunningTargetGoals() {
        for (WrappedGoal goal : targetSelector.getAvailableGoals()) {
            if (goal.isRunning()) {
                goal.stop();
            }
        }
    }

    /**
     * Both convertTo overloads are cancelled with a null result when the mob is in a rewinding
     * field and not immune, so callers see the conversion as having produced no mob.
     */
    @Inject(at = @At("HEAD"), method = "convertTo(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/entity/ConversionParams;Lnet/minecraft/world/entity/ConversionParams$AfterConversion;)Lnet/minecraft/world/entity/Mob;", cancellable = true)
    private <T extends Mob> void temporaldisjunction$suppressConversionDuringRewind(EntityType<T> entityType, ConversionParams params, ConversionParams.AfterConversion<T> afterConversion, CallbackInfoReturnable<T> cir) {
        if (temporaldisjunction$isNonImmuneInRewindRegion()) {
            cir.setReturnValue(null);
        }
    }

    @Inject(at = @At("HEAD"), method = "convertTo(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/entity/ConversionParams;Lnet/minecraft/world/entity/EntitySpawnReason;Lnet/minecraft/world/entity/ConversionParams$AfterConversion;)Lnet/minecraft/world/entity/Mob;", cancellable = true)
    private <T extends Mob> void temporaldisjunction$suppressConversionDuringRewind(EntityType<T> entityType, ConversionParams params, EntitySpawnReason spawnReason, ConversionParams.AfterConversion<T> afterConversion, CallbackInfoReturnable<T> cir) {
        if (temporaldisjunction$isNonImmuneInRewindRegion()) {
            cir.setReturnValue(null);
        }
    }

    @Unique
    private boolean temporaldisjunction$isNonImmuneInRewindRegion() {
        if (level().isClientSide()) {
            return false;
        }
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), level().dimension().identifier().toString());
        return region != null && region.isRewind && !TemporalDisjunctionUnit.isEntityImmune(this);
    }

    /**
     * Cancelling at HEAD skips that tick's entire server AI step, which freezes goals and
     * navigation while the rewind lasts.
     */
    @Inject(at = @At("HEAD"), method = "serverAiStep", cancellable = true)
    private void temporaldisjunction$suppressServerAiDuringRewind(CallbackInfo ci) {
        if (temporaldisjunction$isNonImmuneInRewindRegion()) {
            ci.cancel();
        }
    }

    /**
     * Records which entity held the leash before the change, or null when none did. It uses the
     * same field-or-game-time stamp as target changes and is skipped inside rewinding fields.
     */
    private void snapshotLeashData(Entity previousLeashHolder) {
        String dimension = level().dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), dimension);

        if (region != null && region.isRewind) {
            return;
        }

        long time = (region == null)
            ? level().getGameTime()
            : region.time;

        UUID previousLeashHolderUUID = (previousLeashHolder != null) ? previousLeashHolder.getUUID() : null;
        MemoryBundle memory = new MemoryBundle(
            MemoryBundle.MemoryType.LEASH_UPDATE,
            level().dimension(),
            getUUID(),
            previousLeashHolderUUID
        );

        RewindEngine.remember(dimension, time, memory);
    }

    @Override
    public void setLeashedTo(Entity leashHolder, boolean broadcastPacket) {
        // The snapshot is taken before the interface default runs, so getLeashHolder still returns
        // the old holder. Unlike removeLeash and dropLeash, this path records even when there was
        // no previous holder.
        if (!level().isClientSide()) {
            snapshotLeashData(getLeashHolder());
        }

        Leashable.super.setLeashedTo(leashHolder, broadcastPacket);
    }

    @Override
    public void removeLeash() {
        Entity previousLeashHolder = getLeashHolder();

        // Only a leash that actually had a holder is recorded. Removing a leash that did not exist
        // adds no memory.
        if (!level().isClientSide() && previousLeashHolder != null) {
            snapshotLeashData(previousLeashHolder);
        }

        Leashable.super.removeLeash();
    }

    @Override
    public void dropLeash() {
        Entity previousLeashHolder = getLeashHolder();

        if (!level().isClientSide() && previousLeashHolder != null) {
            snapshotLeashData(previousLeashHolder);
        }

        Leashable.super.dropLeash();
    }

    /**
     * Swaps the world's attribute lookup in isSunBurnTick for one evaluated at the field's time of
     * day, so sun burning follows local field time.
     */
    @Redirect(method = "isSunBurnTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/attribute/EnvironmentAttributeSystem;getValue(Lnet/minecraft/world/attribute/EnvironmentAttribute;Lnet/minecraft/world/phys/Vec3;)Ljava/lang/Object;"))
    private Object modifyEnvironmentAttributes(EnvironmentAttributeSystem attributes, EnvironmentAttribute<?> attribute, Vec3 pos) {
        Level level = this.level();
        if (level.isClientSide()) {
            return attributes.getValue(attribute, pos);
        }
        
        DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), level.dimension().identifier().toString());
        if (field == null) {
            return attributes.getValue(attribute, pos);
        }

        // Dimensions with fixed time use the overworld clock. Otherwise the field's timeOfDay is
        // wrapped into one day: for example 30000 % 24000 gives 6000.
        long regionTime = (this.level().dimensionType().hasFixedTime()) 
            ? level.getOverworldClockTime() 
            : (field.timeOfDay % 24000);

        // Builds a fresh attribute system with the default layers plus every timeline of the
        // dimension, each fed the fixed regionTime, and then queries the same attribute and
        // position.
        if (level instanceof ServerLevel serverLevel) {
            EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder();
            builder.addDefaultLayers(serverLevel);

            serverLevel.dimensionType().timelines().forEach(timeline -> {
                builder.addTimelineLayer(timeline, clock -> regionTime);
            });

            return builder.build().getValue(attribute, pos);
        }
        return attributes.getValue(attribute, pos);
    }
}

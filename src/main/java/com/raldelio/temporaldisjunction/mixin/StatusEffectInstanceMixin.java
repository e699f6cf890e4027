/*
 * Makes status effect instances take part in rewinds. update records a copy of the effect before
 * an upgrade is merged, unless the holder stands in a rewinding field. onEffectStarted is
 * cancelled inside a rewinding field unless the entity is immune. rewindDuration adds one tick per
 * distinct rewind step, and walks the hidden effect chain. update records only after
 * setEntityInstance has supplied the owning entity.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.ModStatusEffects;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.StatusEffectInstanceAccessor;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MobEffectInstance.class)
public abstract class StatusEffectInstanceMixin implements StatusEffectInstanceAccessor {

    @Shadow
    private int duration;

    @Shadow
    @Nullable
    private MobEffectInstance hiddenEffect;

    /**
     * Null until setEntityInstance is called; update records nothing while it is null.
     */
    private LivingEntity entityInstance;
    /**
     * Last step applied by rewindDuration; Long.MIN_VALUE lets the first real step through.
     */
    private long temporaldisjunction$lastRewindDurationStep = Long.MIN_VALUE;

    @Shadow
    public abstract boolean isInfiniteDuration();

    @Inject(method = "update", at = @At("HEAD"))
    private void onUpgrade(MobEffectInstance mobEffectInstance, CallbackInfoReturnable<Boolean> cir) {
        if (entityInstance == null || entityInstance.level().isClientSide()) return;

        // Taken at HEAD, before vanilla update merges the incoming effect, so the copy holds the
        // pre-upgrade values.
        MobEffectInstance copy = new MobEffectInstance((MobEffectInstance) (Object) this);
        DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(entityInstance.position(), entityInstance.level().dimension().identifier().toString());
        if (disjunctionField == null || !disjunctionField.isRewind) {
            // Field time inside a non-rewinding field, level game time outside any field.
            long now = disjunctionField == null ? entityInstance.level().getGameTime() : disjunctionField.time;
            MemoryBundle memoryBundle = new MemoryBundle(
                    MemoryBundle.MemoryType.STATUS_EFFECT_UPDATE,
                    entityInstance.level().dimension(),
                    entityInstance.getUUID(),
                    entityInstance.position(),
                    "upgrade",
                    copy
            );
            RewindEngine.remember(entityInstance.level().dimension().identifier().toString(), now, memoryBundle);
        }
    }

    @Inject(method = "onEffectStarted", at = @At("HEAD"), cancellable = true)
    private void onEffectStarted(LivingEntity entity, CallbackInfo ci) {
        DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), entity.level().dimension().identifier().toString());
        // Immune entities return early, so only non-immune entities in a rewinding field have the
        // start effect cancelled.
        if (disjunctionField != null && disjunctionField.isRewind) {
            if (TemporalDisjunctionUnit.isEntityImmune(entity)) {
                return;
            }
            ci.cancel();
        }
    }

    @Override
    public void setEntityInstance(LivingEntity entityInstance) {
        this.entityInstance = entityInstance;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void rewindDuration(long rewindStep) {
        // Temporal insulation keeps its duration during rewinds.
        if (this.getEffect().equals(ModStatusEffects.TEMPORAL_INSULATION)) {
            return;
        }

        // Repeated calls with the same step change nothing: calling with step 40 twice adds one
        // tick, not two.
        if (temporaldisjunction$lastRewindDurationStep == rewindStep) {
            return;
        }

        temporaldisjunction$lastRewindDurationStep = rewindStep;

        if (hiddenEffect != null) {
            ((StatusEffectInstanceAccessor) hiddenEffect).rewindDuration(rewindStep);
        }
        // Infinite durations stay as they are; finite ones gain a tick, so the remaining time runs
        // backward.
        if (!isInfiniteDuration()) {
            duration++;
        }
    }

    @Shadow
    public abstract Holder<MobEffect> getEffect();
}

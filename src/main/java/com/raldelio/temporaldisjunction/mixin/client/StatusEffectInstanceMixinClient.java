/*
 * Lets a MobEffectInstance run its remaining duration backwards, adding one tick per distinct
 * rewind step, and exposes setters for the duration and an entity. Temporal insulation effects and
 * infinite durations are not lengthened, and a hidden effect is rewound with the same step.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.ModStatusEffects;
import com.raldelio.temporaldisjunction.StatusEffectInstanceAccessor;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = MobEffectInstance.class)
public abstract class StatusEffectInstanceMixinClient implements StatusEffectInstanceAccessor {
    @Shadow
    private int duration;

    @Shadow
    @Nullable
    private MobEffectInstance hiddenEffect;

    private LivingEntity entityInstance;

    @Shadow
    public abstract boolean isInfiniteDuration();

    /**
     * Starts at Long.MIN_VALUE so the first step passed in is applied unless it is that exact
     * value.
     */
    private long temporaldisjunction$lastRewindDurationStep = Long.MIN_VALUE;

    public void setEntityInstance(LivingEntity entity) {
        entityInstance = entity;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Shadow
    public abstract Holder<MobEffect> getEffect();

    @Override
    public void rewindDuration(long rewindStep) {
        // Compared by reference to the registered holder; insulation does not rewind itself or its
        // hidden effect.
        if (this.getEffect() == ModStatusEffects.TEMPORAL_INSULATION) {
            return;
        }
        // Only rewind once per rewind step
        if (temporaldisjunction$lastRewindDurationStep == rewindStep) {
            return;
        }
        temporaldisjunction$lastRewindDurationStep = rewindStep;

        // The hidden effect has its own step guard, so it also advances at most once per step.
        if (hiddenEffect != null) {
            ((StatusEffectInstanceAccessor)hiddenEffect).rewindDuration(rewindStep);
        }

        if (!isInfiniteDuration()) {
            // Example: duration 100 becomes 101 for step 7; a second call with step 7 leaves it at
            // 101.
            duration++;
        }
    }

    @Shadow
    public abstract int hashCode();
}

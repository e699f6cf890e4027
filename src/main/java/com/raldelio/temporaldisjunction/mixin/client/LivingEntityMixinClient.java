/*
 * Controls how living entities advance their status effects on the client inside time fields. Two
 * hooks attach the owning entity to each effect instance that tickEffects fetches from the effect
 * map or iterates over, and a head hook decides on each tick pass whether effects tick normally,
 * are skipped, or are rewound. In a rewinding field the entity's effect durations are run backward
 * by the field's time and the vanilla tick is cancelled.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.LivingEntityAccessor;
import com.raldelio.temporaldisjunction.StatusEffectInstanceAccessor;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixinClient {
    /**
     * Wraps the result of the map lookup inside tickEffects; a null result means no effect under
     * that key and passes through unchanged.
     */
    @ModifyExpressionValue(
        method = "tickEffects",
        at = @At(value = "INVOKE", target = "Ljava/util/Map;get(Ljava/lang/Object;)Ljava/lang/Object;")
    )
    private Object temporaldisjunction$attachEffectOwnerOnGet(Object original) {
        if (original != null) {
            ((StatusEffectInstanceAccessor) original).setEntityInstance((LivingEntity) (Object) this);
        }
        return original;
    }

    /**
     * ordinal = 1 selects the second Iterator.next call in tickEffects; the cast assumes the value
     * it yields is an effect instance.
     */
    @ModifyExpressionValue(
        method = "tickEffects",
        at = @At(value = "INVOKE", target = "Ljava/util/Iterator;next()Ljava/lang/Object;", ordinal = 1)
    )
    private Object temporaldisjunction$attachEffectOwnerOnIterate(Object original) {
        if (original != null) {
            ((StatusEffectInstanceAccessor) original).setEntityInstance((LivingEntity) (Object) this);
        }
        return original;
    }

    @Inject(method = "tickEffects", at = @At("HEAD"), cancellable = true)
    private void temporaldisjunction$gateClientTickEffects(CallbackInfo ci) {
        var entity = (LivingEntity) (Object) this;
        // Server-side entities are left alone; this gate only throttles client ticking.
        if (!entity.level().isClientSide()) {
            return;
        }

        if ((Object) entity instanceof Player player) {
            if (TemporalDisjunctionUnitClient.isPlayerImmune(player)) {
                // Immune entities tick at normal speed: passes below gameTicksThisFrame run, and
                // any pass at or beyond it is cancelled.
                if (TemporalDisjunctionMod.currentTickPass >= TemporalDisjunctionMod.gameTicksThisFrame) {
                    ci.cancel();
                }
                return;
            }
        } else if (TemporalDisjunctionUnitClient.isEntityImmune((Entity) (Object) this)) {
            if (TemporalDisjunctionMod.currentTickPass >= TemporalDisjunctionMod.gameTicksThisFrame) {
                ci.cancel();
            }
            return;
        }

        // Non-immune entities follow the field's speed for this pass; a false result skips effect
        // ticking altogether.
        final boolean shouldAdvanceThisTick = TemporalDisjunctionUnitClient.shouldTickClient(TemporalDisjunctionMod.currentTickPass,
            entity.position());

        if (!shouldAdvanceThisTick) {
            ci.cancel();
            return;
        }

        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(entity.position());
        // With no field or a forward field, vanilla ticks the effects as usual.
        if (region == null || !region.isRewind) {
            return;
        }

        ((LivingEntityAccessor) entity).rewindStatusEffectDurations(region.time);
        // Cancelled so vanilla does not count the durations down again right after they were
        // rewound.
        ci.cancel();
    }
}

/*
 * Hooks the start of ThrowableProjectile.tick and passes its cancellable callback to
 * TemporalDisjunctionMod.handleTicks; because cancellable is set, a cancel there skips the rest of
 * that tick.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;

import net.minecraft.world.entity.projectile.ThrowableProjectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrowableProjectile.class)
public class ThrownEntityMixin {

    @Inject(at = @At("HEAD"), method = "tick", cancellable = true)
    private void onTick(CallbackInfo info) {
        TemporalDisjunctionMod.handleTicks(info);
    }
}

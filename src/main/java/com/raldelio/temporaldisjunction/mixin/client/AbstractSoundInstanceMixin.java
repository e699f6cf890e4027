/*
 * Guards the volume and pitch getters of sound instances: when no Sound has been resolved yet,
 * each getter returns its raw stored field, and the vanilla body, which reads from the sound, is
 * skipped.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.Sound;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractSoundInstance.class)
public class AbstractSoundInstanceMixin {
    @Shadow protected Sound sound;
    @Shadow protected float volume;
    @Shadow protected float pitch;
    @Inject(at = @At("HEAD"), method = "getVolume", cancellable = true)
    private void onGetVolume(CallbackInfoReturnable<Float> info) {
        // A null sound means none has been resolved yet; setReturnValue both supplies the raw
        // field and cancels the rest of the getter.
        if (this.sound == null) {
            info.setReturnValue(this.volume);
        }
    }

    @Inject(at = @At("HEAD"), method = "getPitch", cancellable = true)
    private void onGetPitch(CallbackInfoReturnable<Float> info) {
        if (this.sound == null) {
            info.setReturnValue(this.pitch);
        }
    }
}

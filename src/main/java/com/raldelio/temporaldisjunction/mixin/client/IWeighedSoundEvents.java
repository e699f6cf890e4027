/*
 * Reads the list of weighted entries behind a sound event, the candidates that one sound is picked
 * from; the accessor name carries the mod prefix.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.client.sounds.Weighted;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(WeighedSoundEvents.class)
public interface IWeighedSoundEvents {
    @Accessor("list")
    List<Weighted<Sound>> temporaldisjunction$getEntries();
}

/*
 * Exposes the SoundEngine owned by the sound manager, through a generated accessor for its
 * soundEngine field.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundManager.class)
public interface ISoundManager {
	@Accessor("soundEngine")
	SoundEngine getSoundSystem();
}

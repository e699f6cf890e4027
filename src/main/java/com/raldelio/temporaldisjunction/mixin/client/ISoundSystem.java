/*
 * Exposes the sound engine's instanceToChannel field, which maps each active sound instance to its
 * channel handle, through a generated accessor.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundEngine.class)
public interface ISoundSystem {
	@Accessor("instanceToChannel")
	Map<SoundInstance, ChannelAccess.ChannelHandle> getSources();
}

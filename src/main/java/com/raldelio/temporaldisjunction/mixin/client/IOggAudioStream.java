/*
 * Exposes the raw InputStream that an Ogg Vorbis audio stream decodes from, through an accessor
 * for its input field.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import java.io.InputStream;

import net.minecraft.client.sounds.JOrbisAudioStream;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(JOrbisAudioStream.class)
public interface IOggAudioStream {
    @Accessor("input")
    InputStream getInputStream();
}

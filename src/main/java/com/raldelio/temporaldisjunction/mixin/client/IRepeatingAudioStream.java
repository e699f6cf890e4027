/*
 * Exposes the BufferedInputStream that a looping audio stream reads from, through a generated
 * accessor for its bufferedInputStream field.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import java.io.BufferedInputStream;

import net.minecraft.client.sounds.LoopingAudioStream;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LoopingAudioStream.class)
public interface IRepeatingAudioStream {
    @Accessor("bufferedInputStream")
    BufferedInputStream getInputStream();
}

/*
 * Exposes the sound buffer library's cache, which maps each sound identifier to a future of its
 * loaded buffer, so callers can inspect or change the loaded sounds through the returned map.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.mojang.blaze3d.audio.SoundBuffer;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundBufferLibrary.class)
public interface ISoundLoader {
    @Accessor("cache")
    public Map<Identifier, CompletableFuture<SoundBuffer>> getLoadedSounds();
}

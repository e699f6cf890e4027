/*
 * A client sound that plays once from a fixed position with linear attenuation and no delay, for
 * replaying a recorded sound during a rewind. Its random source is created from the given seed, so
 * the same seed makes the same random choices. It always reports itself as reversed with frame
 * offset 0. Resolve caches its first result, so later calls return the same event set.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public final class RewindOneShotSoundInstance extends SimpleSoundInstance implements RewindPlaybackSound {
    private WeighedSoundEvents resolvedEvent;

    public RewindOneShotSoundInstance(Identifier soundEventId, SoundSource source, float volume, float pitch, long seed,
                                      double x, double y, double z) {
        super(soundEventId, source, volume, pitch, RandomSource.create(seed), false, 0,
                SoundInstance.Attenuation.LINEAR, x, y, z, false);
    }

    @Override
    public boolean temporaldisjunction$isReverse() {
        return true;
    }

    @Override
    public long temporaldisjunction$frameOffset() {
        return 0L;
    }

    @Override
    public WeighedSoundEvents resolve(SoundManager soundManager) {
        if (this.resolvedEvent == null)
            this.resolvedEvent = super.resolve(soundManager);
        return this.resolvedEvent;
    }
}

/*
 * A looping client sound with linear attenuation, tied to a session id and seeded so the same seed
 * makes the same random choices. The reverse flag and frame offset are fixed when it is built and
 * reported through RewindPlaybackSound. Position, volume and pitch can change while it plays
 * through the update methods, which write straight into the inherited fields the sound engine
 * reads. Resolve caches its first result, so every later call returns the same event set.
 */
package com.raldelio.temporaldisjunction;

import java.util.UUID;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public final class SessionSoundInstance extends SimpleSoundInstance implements RewindPlaybackSound {
    private final UUID sessionId;
    private final boolean reverse;
    private final long frameOffset;
    private WeighedSoundEvents resolvedEvent;

    public SessionSoundInstance(UUID sessionId, Identifier soundEventId, SoundSource source, float volume, float pitch,
                                long seed, double x, double y, double z, boolean reverse, long frameOffset) {
        super(soundEventId, source, volume, pitch, RandomSource.create(seed), true, 0,
                SoundInstance.Attenuation.LINEAR, x, y, z, false);
        this.sessionId = sessionId;
        this.reverse = reverse;
        this.frameOffset = frameOffset;
    }

    public UUID sessionId() {
        return this.sessionId;
    }

    public boolean reverse() {
        return this.reverse;
    }

    public long frameOffset() {
        return this.frameOffset;
    }

    @Override
    public boolean temporaldisjunction$isReverse() {
        return this.reverse;
    }

    @Override
    public long temporaldisjunction$frameOffset() {
        return this.frameOffset;
    }

    /**
     * Writes the inherited coordinates directly. No copy is kept, so the sound's next read of its
     * position uses the new values.
     */
    public void updatePosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Overwrites the inherited volume and pitch in place. Nothing here checks the range of the
     * values.
     */
    public void updateVolumeAndPitch(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public WeighedSoundEvents resolve(SoundManager soundManager) {
        if (this.resolvedEvent == null)
            this.resolvedEvent = super.resolve(soundManager);
        return this.resolvedEvent;
    }
}

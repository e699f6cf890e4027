/*
 * Immutable record of a sound session tied to a region and an anchor, with the region times at
 * which it started and stopped.
 */
package com.raldelio.temporaldisjunction.sound;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public record RewindSoundSession(
        UUID sessionId,
        String providerKey,
        SoundSessionType type,
        ResourceKey<Level> dimension,
        String regionId,
        SoundAnchor anchor,
        Identifier soundEventId,
        SoundSource source,
        float volume,
        float pitch,
        long seed,
        long startRegionTime,
        Long stopRegionTime
) {
    /**
     * Returns a copy with only anchor, volume and pitch replaced; the session id, start and stop
     * times are kept unchanged.
     */
    public RewindSoundSession withUpdate(SoundAnchor newAnchor, float newVolume, float newPitch) {
        return new RewindSoundSession(sessionId, providerKey, type, dimension, regionId, newAnchor,
                soundEventId, source, newVolume, newPitch, seed, startRegionTime, stopRegionTime);
    }

    /**
     * Returns a copy whose stop time is set to the given time. Calling it again on the result
     * overwrites the earlier stop time.
     */
    public RewindSoundSession stopped(long time) {
        return new RewindSoundSession(sessionId, providerKey, type, dimension, regionId, anchor,
                soundEventId, source, volume, pitch, seed, startRegionTime, time);
    }
}

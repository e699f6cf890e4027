/*
 * Immutable description of one sound a provider wants playing: its provider key, session type,
 * anchor, sound event id, category, volume, pitch and seed.
 */
package com.raldelio.temporaldisjunction.sound;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public record DesiredSoundSession(
        String providerKey,
        SoundSessionType type,
        SoundAnchor anchor,
        Identifier soundEventId,
        SoundSource source,
        float volume,
        float pitch,
        long seed
) {}

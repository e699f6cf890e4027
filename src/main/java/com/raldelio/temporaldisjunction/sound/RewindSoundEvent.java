/*
 * Immutable record of one sound played at a point in a dimension. It holds the sound id, category,
 * volume, pitch, seed, a unique event id and the region time it belongs to.
 */
package com.raldelio.temporaldisjunction.sound;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record RewindSoundEvent(
        UUID eventId,
        ResourceKey<Level> dimension,
        Vec3 position,
        Identifier soundEventId,
        SoundSource source,
        float volume,
        float pitch,
        long seed,
        long regionTime
) {}

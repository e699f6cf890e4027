/*
 * An immutable record of one captured particle emission. It holds every argument needed to send it
 * again, its dimension, a unique event id and the time key it was stored under.
 */
package com.raldelio.temporaldisjunction;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record RewindParticleEvent(
        UUID eventId,
        ResourceKey<Level> dimension,
        Vec3 position,
        ParticleOptions particle,
        boolean force,
        boolean alwaysShow,
        int count,
        double offsetX,
        double offsetY,
        double offsetZ,
        double maxSpeed,
        UUID targetPlayer,
        Kind kind,
        long regionTime
) {
    /**
     * Set by the capture entry point that was used. TARGETED events carry a target player UUID,
     * and the other kinds carry null.
     */
    public enum Kind { BROADCAST, TARGETED, EXPLOSION }
}

package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a particle's current position, so the particle tick can be gated by the field it is in.
 */
@Mixin(Particle.class)
public interface IParticle {
    /**
     * These are the particle's current coordinates, read directly from its fields.
     */
    @Accessor("x")
    double getX();

    @Accessor("y")
    double getY();

    @Accessor("z")
    double getZ();
}

package com.raldelio.temporaldisjunction.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Client-only. Loading this interface on a dedicated server would fail, because ParticleEngine does not
 * exist there.
 */
@Environment(EnvType.CLIENT)
@Mixin(ParticleEngine.class)
public interface IParticleManager {
    /**
     * Calls the private makeParticle. Its result may be null, so callers should check it.
     */
    @Invoker(value = "makeParticle")
    <T extends ParticleOptions> Particle invokeCreateParticle(T parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
}

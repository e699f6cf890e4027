/*
 * Decides, particle by particle, whether a particle group ticks each particle during the current
 * tick pass. The decision uses the particle's position and TemporalDisjunctionMod.currentTickPass.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleGroup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ParticleGroup.class)
public abstract class ParticleRendererMixin {
    /**
     * Returning false skips tickParticle for this particle only. The group still visits the rest
     * of its particles, and a skipped particle stays in place until a pass that allows it.
     */
    @WrapWithCondition(method = "tickParticles", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/particle/ParticleGroup;tickParticle(Lnet/minecraft/client/particle/Particle;)V"))
    private boolean modifyTickParticle(ParticleGroup<?> instance, Particle particle) {
        // The casts to IParticle read the particle's coordinates; no position object is taken from
        // the particle itself.
        var particlePos = new net.minecraft.world.phys.Vec3(((IParticle)particle).getX(),
                                                            ((IParticle)particle).getY(),
                                                            ((IParticle)particle).getZ());
        return TemporalDisjunctionUnitClient.shouldTickClient(TemporalDisjunctionMod.currentTickPass, particlePos);
    }
}

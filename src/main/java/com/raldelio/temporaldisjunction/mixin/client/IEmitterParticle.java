/*
 * Exposes the entity that a tracking particle emitter follows, through an accessor whose target
 * field is inferred from getEntity.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.particle.TrackingEmitter;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TrackingEmitter.class)
public interface IEmitterParticle {
    @Accessor
    Entity getEntity();
}

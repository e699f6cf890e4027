/*
 * Exposes the entity that an entity-bound sound instance follows, through a generated accessor
 * whose field name is taken from the getter.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntityBoundSoundInstance.class)
public interface IEntityTrackingSound {
    @Accessor
    Entity getEntity();
}

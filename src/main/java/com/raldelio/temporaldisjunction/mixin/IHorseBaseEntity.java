/*
 * Accessor for the private container that holds a horse's inventory.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractHorse.class)
public interface IHorseBaseEntity {
    @Accessor("inventory")
    SimpleContainer getInventory();
}

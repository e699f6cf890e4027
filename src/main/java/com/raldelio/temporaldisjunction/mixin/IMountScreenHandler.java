/*
 * Accessor for the living entity whose inventory a mount menu shows.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractMountInventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractMountInventoryMenu.class)
public interface IMountScreenHandler {
    @Accessor("mount")
    LivingEntity getMount();
}

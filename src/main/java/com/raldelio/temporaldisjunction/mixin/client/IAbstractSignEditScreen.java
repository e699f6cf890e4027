/*
 * Exposes the sign block entity held by a sign editing screen, through a generated accessor for
 * its sign field.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.world.level.block.entity.SignBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractSignEditScreen.class)
public interface IAbstractSignEditScreen {
    @Accessor("sign")
    SignBlockEntity getBlockEntity();
}

/*
 * Reads the command block entity that a command block edit screen is editing, through a generated
 * accessor for its autoCommandBlock field.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.gui.screens.inventory.CommandBlockEditScreen;
import net.minecraft.world.level.block.entity.CommandBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandBlockEditScreen.class)
public interface ICommandBlockScreen {
    @Accessor("autoCommandBlock")
    CommandBlockEntity getBlockEntity();
}

/*
 * Gives access to the structure block entity that a structure block edit screen is editing, which
 * the screen keeps private.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.gui.screens.inventory.StructureBlockEditScreen;
import net.minecraft.world.level.block.entity.StructureBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StructureBlockEditScreen.class)
public interface IStructureBlockScreen {
    @Accessor("structure")
    StructureBlockEntity getStructureBlock();
}

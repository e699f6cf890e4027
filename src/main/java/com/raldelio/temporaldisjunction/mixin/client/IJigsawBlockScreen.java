/*
 * Exposes the jigsaw block entity being edited by the jigsaw edit screen, through a generated
 * accessor for its jigsawEntity field.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.gui.screens.inventory.JigsawBlockEditScreen;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(JigsawBlockEditScreen.class)
public interface IJigsawBlockScreen {
    @Accessor("jigsawEntity")
    JigsawBlockEntity getJigsaw();
}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.level.block.piston.PistonBaseBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PistonBaseBlock.class)
public interface IPistonBlock {
    /**
     * Changes isSticky on one piston block instance. Mixin writes the field even if it is
     * final.
     */
    @Accessor("isSticky")
    void setSticky(boolean sticky);
}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.level.block.piston.PistonBaseBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PistonBaseBlock.class)
public interface IPistonBlock {
    /**
     * Changes isSticky on one piston block instance. Mutable strips the final modifier so the
     * field can be written.
     */
    @Mutable
    @Accessor("isSticky")
    void setSticky(boolean sticky);
}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_2665;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2665.class)
public interface IPistonBlock {
    /**
     * Changes field_12187 on one piston block instance. Mixin writes the field even if it is
     * final.
     */
    @Accessor("field_12187")
    void setSticky(boolean sticky);
}

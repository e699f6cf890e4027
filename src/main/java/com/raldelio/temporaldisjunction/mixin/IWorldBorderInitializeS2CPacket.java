package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_5889;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_5889.class)
public interface IWorldBorderInitializeS2CPacket {

    /**
     * The getter and the setter both target the same field_29125.
     */
    @Accessor("field_29125")
    double getSize();
    @Accessor("field_29125")
    void setSize(double size);
}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_5896;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_5896.class)
public interface IWorldBorderInterpolateSizeS2CPacket {

    /**
     * The getter and the setter both target the same field_29145.
     */
    @Accessor("field_29145")
    double getSize();
    @Accessor("field_29145")
    void setSize(double size);
}

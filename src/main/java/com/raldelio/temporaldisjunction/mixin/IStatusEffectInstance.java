package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_1293;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1293.class)
public interface IStatusEffectInstance {
    /**
     * Sets field_5895 directly, without going through any of the instance's own update logic.
     */
    @Accessor("field_5895")
    void setDuration(int duration);
}

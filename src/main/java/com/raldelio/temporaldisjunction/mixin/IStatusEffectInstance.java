package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface IStatusEffectInstance {
    /**
     * Sets duration directly, without going through any of the instance's own update logic.
     */
    @Accessor("duration")
    void setDuration(int duration);
}

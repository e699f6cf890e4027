package com.raldelio.temporaldisjunction.mixin;

import java.util.Map;

import net.minecraft.class_4136;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_4136.class)
public interface IVillagerGossips {
    /**
     * Raw Map type. Callers have to cast the keys and values themselves.
     */
    @Accessor("field_18419")
    Map getEntityReputation();
}

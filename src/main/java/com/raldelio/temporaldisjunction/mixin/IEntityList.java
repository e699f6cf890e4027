package com.raldelio.temporaldisjunction.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.class_1297;
import net.minecraft.class_5574;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_5574.class)
public interface IEntityList {

    /**
     * Returns the live map itself, so edits made through it change the entity list directly.
     */
    @Accessor("field_27254")
    Int2ObjectMap<class_1297> getEntities();

}

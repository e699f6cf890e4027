package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_3218;
import net.minecraft.class_5268;
import net.minecraft.class_5574;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3218.class)
public interface IServerWorld {
    /**
     * Exposes the private field_24456, which holds the world properties.
     */
    @Accessor("field_24456")
    class_5268 getWorldProperties();

    /**
     * Returns the class_5574 held in field_26934. Its entity map can be reached through
     * IEntityList.
     */
    @Accessor("field_26934")
    class_5574 getEntityList();
}

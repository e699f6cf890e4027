package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_1540;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Gives write access to field_7188, which is otherwise private.
 */
@Mixin(class_1540.class)
public interface IFallingBlockEntity {
    /**
     * Writing here replaces the stored state directly, without any constructor logic running.
     */
    @Accessor("field_7188")
    void setBlockState(class_2680 blockState);
}

package com.raldelio.temporaldisjunction.mixin;

import java.util.List;

import net.minecraft.class_1703;
import net.minecraft.class_3915;
import net.minecraft.class_3917;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1703.class)
public interface IScreenHandler {
    /**
     * Reads the handler's field_17493, which holds its type.
     */
    @Accessor("field_17493")
    class_3917<?> getType();

    /**
     * This is the handler's own list, so adding or removing entries changes which properties are
     * tracked.
     */
    @Accessor("field_17285")
    List<class_3915> getProperties();
}

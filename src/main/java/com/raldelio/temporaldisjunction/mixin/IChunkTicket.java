package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_3228;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3228.class)
public interface IChunkTicket {
    /**
     * This accessor only reads the ticket's field_55597. No setter is generated, so the value
     * cannot be changed through it.
     */
    @Accessor("field_55597")
    long getTicksLeft();
}

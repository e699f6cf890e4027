package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_3193;
import net.minecraft.class_3215;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_3215.class)
public interface IServerChunkMananger {

    /**
     * Calls the private method_14131 with a packed chunk position long.
     */
    @Invoker("method_14131")
    class_3193 invokeGetChunkHolder(long pos);
}

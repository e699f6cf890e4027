package com.raldelio.temporaldisjunction.mixin;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2540;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2540.class)
public interface IPacketByteBuf {
    /**
     * Returns the netty buffer that the class_2540 wraps, which lets callers get at the raw
     * buffer.
     */
    @Accessor("field_11695")
    ByteBuf getParent();
}

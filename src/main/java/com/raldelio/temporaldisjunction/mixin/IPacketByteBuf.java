package com.raldelio.temporaldisjunction.mixin;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FriendlyByteBuf.class)
public interface IPacketByteBuf {
    /**
     * Returns the netty buffer that the FriendlyByteBuf wraps, which lets callers get at the raw
     * buffer.
     */
    @Accessor("source")
    ByteBuf getParent();
}

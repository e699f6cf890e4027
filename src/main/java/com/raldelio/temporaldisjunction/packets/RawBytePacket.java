package com.raldelio.temporaldisjunction.packets;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Payload that wraps an opaque byte[] blob received from a codec. Provides
 * {@link #asBuf()} to reconstruct a {@link FriendlyByteBuf} over those bytes.
 */
public interface RawBytePacket {
	byte[] bytes();

	/**
	 * Unpooled.wrappedBuffer shares the array rather than copying it, so writes through the buffer
	 * change bytes().
	 */
	default FriendlyByteBuf asBuf() {
		return new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes()));
	}
}

/*
 * Game payload with id quantum:express_init that carries one raw byte array. Its codec writes the
 * array with a length prefix and rebuilds the record from those bytes.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ExpressPacketInitS2CPacket(byte[] bytes) implements CustomPacketPayload, RawBytePacket {
	   public static final Identifier ID_RAW = Identifier.fromNamespaceAndPath("quantum", "express_init");
	   public static final CustomPacketPayload.Type<ExpressPacketInitS2CPacket> ID = new CustomPacketPayload.Type<>(ID_RAW);
	   public static final StreamCodec<RegistryFriendlyByteBuf, ExpressPacketInitS2CPacket> CODEC 
	   = StreamCodec.composite(ByteBufCodecs.BYTE_ARRAY, ExpressPacketInitS2CPacket::bytes, ExpressPacketInitS2CPacket::new);
	   
	   /**
	    * Builds the record from another buffer's bytes.
	    */
	   public ExpressPacketInitS2CPacket(FriendlyByteBuf buf) {
		   this(toByteArray(buf));
	   }

	   /**
	    * Copies readableBytes() bytes starting at absolute index 0 through getBytes, which leaves
	    * the source buffer's reader index where it was.
	    */
	   private static byte[] toByteArray(FriendlyByteBuf buf) {
	      byte[] arr = new byte[buf.readableBytes()];
	      buf.getBytes(0, arr);
	      return arr;
	   }

	   /**
	    * Returns the type built from the quantum:express_init identifier.
	    */
	   public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
	      return ID;
	   }
}

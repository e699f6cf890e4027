/*
 * Carries an opaque sound payload as a byte array on the custom channel quantum:sound. CODEC
 * writes and reads the payload as a length-prefixed byte array. The FriendlyByteBuf constructor
 * instead takes the buffer's readable bytes as they stand, with no length prefix.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SoundS2CPacket(byte[] bytes) implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.fromNamespaceAndPath("quantum", "sound");
    public static final CustomPacketPayload.Type<SoundS2CPacket> ID = new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * composite encodes the one bytes component with BYTE_ARRAY and decodes by passing the array
     * to the canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SoundS2CPacket> CODEC = StreamCodec.composite(ByteBufCodecs.BYTE_ARRAY, SoundS2CPacket::bytes, SoundS2CPacket::new);

    public SoundS2CPacket(FriendlyByteBuf buf){
        this(toByteArray(buf));
    }

    private static byte[] toByteArray(FriendlyByteBuf buf) {
        // The array is sized to readableBytes, so an empty buffer gives a zero-length payload.
        var arr = new byte[buf.readableBytes()];
        // The absolute getBytes starts at index 0 and leaves the reader index where it was.
        buf.getBytes(0, arr);
        return arr;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        // Returns the shared ID, which pairs this payload with the quantum:sound channel.
        return ID;
    }
}

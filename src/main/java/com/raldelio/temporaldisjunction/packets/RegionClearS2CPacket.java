/*
 * Holds a byte array under the ID quantum:region_clear, framed on the wire by a length-prefixed
 * byte-array CODEC. Readers get the contents back through asBuf(), and a second constructor copies
 * them from an existing buffer.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A record with a byte[] component gets reference-based equals and hashCode, so two packets with
 * equal bytes compare unequal.
 */
public record RegionClearS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:region_clear");
    public static final CustomPacketPayload.Type<RegionClearS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    public static final StreamCodec<RegistryFriendlyByteBuf, RegionClearS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(RegionClearS2CPacket::new, RegionClearS2CPacket::bytes)
                    .cast();
    public RegionClearS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * The array is sized to readableBytes(), and bytes are taken from absolute index 0 without
     * advancing the reader.
     */
    private static byte[] toByteArray(FriendlyByteBuf buf) {
        byte[] arr = new byte[buf.readableBytes()];
        buf.getBytes(0, arr);
        return arr;
    }
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}

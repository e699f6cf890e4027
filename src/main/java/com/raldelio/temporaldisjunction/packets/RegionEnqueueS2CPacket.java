/*
 * Wraps opaque bytes under the ID quantum:region_enqueue for transport through the shared
 * length-prefixed byte-array CODEC. Contents are reparsed by callers through asBuf(), and a buffer
 * constructor snapshots an existing FriendlyByteBuf.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Because the component is a byte[], record equality and hashing use array identity rather than
 * contents.
 */
public record RegionEnqueueS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:region_enqueue");
    public static final CustomPacketPayload.Type<RegionEnqueueS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    public static final StreamCodec<RegistryFriendlyByteBuf, RegionEnqueueS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(RegionEnqueueS2CPacket::new, RegionEnqueueS2CPacket::bytes)
                    .cast();
    public RegionEnqueueS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * Uses getBytes with absolute index 0 for readableBytes() bytes, so the reader index stays
     * where it was.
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

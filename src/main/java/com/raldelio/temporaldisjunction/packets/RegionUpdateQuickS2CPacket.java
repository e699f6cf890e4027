/*
 * Holds raw bytes under the ID quantum:region_update_quick and leaves their meaning to callers of
 * asBuf(). CODEC sends the array after a VarInt length, and the FriendlyByteBuf constructor copies
 * a buffer's readable bytes into a new record.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RegionUpdateQuickS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:region_update_quick");
    public static final CustomPacketPayload.Type<RegionUpdateQuickS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * map() pairs the canonical constructor for decoding with the bytes accessor for encoding;
     * cast() widens the accepted buffer to RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RegionUpdateQuickS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(RegionUpdateQuickS2CPacket::new, RegionUpdateQuickS2CPacket::bytes)
                    .cast();
    public RegionUpdateQuickS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * The copy covers readableBytes() from absolute index 0 and does not consume the buffer.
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

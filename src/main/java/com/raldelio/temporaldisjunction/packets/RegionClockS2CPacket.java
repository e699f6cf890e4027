/*
 * Wraps raw bytes under the ID quantum:region_clock and leaves interpretation to callers of
 * asBuf(). CODEC frames the array with a length prefix, and the FriendlyByteBuf constructor
 * snapshots readable bytes into the record.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RegionClockS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:region_clock");
    public static final CustomPacketPayload.Type<RegionClockS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * Decoding allocates the array from the VarInt length the encoder wrote, so the byte count
     * sent is the byte count received.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RegionClockS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(RegionClockS2CPacket::new, RegionClockS2CPacket::bytes)
                    .cast();
    public RegionClockS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * This is an absolute-index copy from index 0; the source buffer's reader index is left as it
     * was.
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

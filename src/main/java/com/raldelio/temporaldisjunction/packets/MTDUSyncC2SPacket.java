/*
 * Carries an uninterpreted byte blob under the ID temporaldisjunction:mtdu_sync, using the shared
 * length-prefixed byte-array codec and the RawBytePacket view for reading it. The FriendlyByteBuf
 * constructor lets a caller capture the contents of a buffer directly.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * As a record with a byte[] component, equals and hashCode compare the array reference, not its
 * contents.
 */
public record MTDUSyncC2SPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("temporaldisjunction:mtdu_sync");
    public static final CustomPacketPayload.Type<MTDUSyncC2SPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    public static final StreamCodec<RegistryFriendlyByteBuf, MTDUSyncC2SPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(MTDUSyncC2SPacket::new, MTDUSyncC2SPacket::bytes)
                    .cast();
    public MTDUSyncC2SPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * Array size equals readableBytes(), and bytes are taken from absolute index 0.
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

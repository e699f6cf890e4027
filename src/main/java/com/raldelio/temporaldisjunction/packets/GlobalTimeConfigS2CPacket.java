/*
 * Holds a raw byte array under the ID quantum:global_time_config, sent through a length-prefixed
 * byte-array CODEC and read back as a buffer through asBuf(). A second constructor copies the
 * readable bytes of an existing FriendlyByteBuf.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record GlobalTimeConfigS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:global_time_config");
    public static final CustomPacketPayload.Type<GlobalTimeConfigS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * On decode the array length comes from the VarInt prefix, so a zero-length payload
     * round-trips as an empty array, not null.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GlobalTimeConfigS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(GlobalTimeConfigS2CPacket::new, GlobalTimeConfigS2CPacket::bytes)
                    .cast();
    public GlobalTimeConfigS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * getBytes with an absolute index does not advance the reader, so the source buffer can still
     * be read after this copy.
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

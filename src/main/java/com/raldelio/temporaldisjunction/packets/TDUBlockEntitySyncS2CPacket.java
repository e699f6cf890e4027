/*
 * Wraps an opaque byte array as the server-to-client tdu_block_entity_sync payload, which the
 * codec sends length-prefixed and rebuilds from the array alone.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record TDUBlockEntitySyncS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {

    public static final Identifier ID_RAW =
            Identifier.parse("temporaldisjunction:tdu_block_entity_sync");
    public static final CustomPacketPayload.Type<TDUBlockEntitySyncS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * The double cast through a wildcard widens the ByteBuf-typed BYTE_ARRAY codec to
     * RegistryFriendlyByteBuf, which invariant generics would reject. Because of erasure it is
     * unchecked, but it holds since RegistryFriendlyByteBuf extends ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TDUBlockEntitySyncS2CPacket> CODEC =
            (StreamCodec<RegistryFriendlyByteBuf, TDUBlockEntitySyncS2CPacket>) (StreamCodec<?, ?>) ByteBufCodecs.BYTE_ARRAY
                    .map(TDUBlockEntitySyncS2CPacket::new, TDUBlockEntitySyncS2CPacket::bytes);

    /**
     * The codec's method reference resolves to the byte[] constructor, not this one. This overload
     * treats the buffer's contents as the entire payload, without a length prefix.
     */
    public TDUBlockEntitySyncS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }

    // Copies readableBytes() bytes starting at absolute index 0; the reader index is left unchanged.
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

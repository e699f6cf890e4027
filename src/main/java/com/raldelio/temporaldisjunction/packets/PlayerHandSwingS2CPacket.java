/*
 * Wraps a byte array under the ID quantum:player_hand_swing with no parsing of its own. The
 * length-prefixed CODEC moves it across the network, and asBuf() exposes it again as a readable
 * buffer.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PlayerHandSwingS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:player_hand_swing");
    public static final CustomPacketPayload.Type<PlayerHandSwingS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * Encoding writes a VarInt length followed by the raw bytes; decoding reads that length and
     * allocates an array of that size for the record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerHandSwingS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(PlayerHandSwingS2CPacket::new, PlayerHandSwingS2CPacket::bytes)
                    .cast();
    public PlayerHandSwingS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * Leaves the reader index where it was and copies from absolute index 0 for readableBytes()
     * bytes; zero readable bytes gives an empty array.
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

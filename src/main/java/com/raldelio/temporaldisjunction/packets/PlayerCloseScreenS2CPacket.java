/*
 * Packages opaque bytes under the ID quantum:player_close_screen and leaves decoding to callers of
 * asBuf(). CODEC sends the array with a length prefix, and the buffer constructor copies readable
 * bytes from a FriendlyByteBuf.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PlayerCloseScreenS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    /**
     * ID_RAW feeds the Type below; the registered handler is matched by this identifier, so
     * changing the string breaks that pairing.
     */
    public static final Identifier ID_RAW = Identifier.parse("quantum:player_close_screen");
    public static final CustomPacketPayload.Type<PlayerCloseScreenS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerCloseScreenS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(PlayerCloseScreenS2CPacket::new, PlayerCloseScreenS2CPacket::bytes)
                    .cast();
    public PlayerCloseScreenS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * The copy spans readableBytes() starting at absolute index 0, without moving the buffer's
     * reader index.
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

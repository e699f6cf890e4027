/*
 * Carries raw bytes under the ID quantum:open_client_screen, which callers read back through
 * asBuf() from RawBytePacket. CODEC length-prefixes the array, and the buffer constructor copies a
 * FriendlyByteBuf's readable bytes into a new record.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PlayerOpenClientScreenS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:open_client_screen");
    public static final CustomPacketPayload.Type<PlayerOpenClientScreenS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * The same codec shape as the other raw-byte payloads: BYTE_ARRAY framing, mapped to and from
     * the bytes component, widened with cast().
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerOpenClientScreenS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(PlayerOpenClientScreenS2CPacket::new, PlayerOpenClientScreenS2CPacket::bytes)
                    .cast();
    public PlayerOpenClientScreenS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * getBytes(0, arr) fills the whole array from absolute index 0 and leaves readerIndex
     * unchanged.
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

/*
 * Wraps an opaque byte array as a server-to-client payload under the quantum:slot id, sent by
 * CODEC as a length-prefixed array and rebuilt through the canonical constructor.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SlotS2CPacket(byte[] bytes) implements CustomPacketPayload, RawBytePacket {

    public static final Identifier ID_RAW = Identifier.parse("quantum:slot");
    public static final CustomPacketPayload.Type<SlotS2CPacket> ID = new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * BYTE_ARRAY is typed for a plain ByteBuf and generics are invariant, so it is widened through
     * a wildcard cast. The cast is unchecked but holds because RegistryFriendlyByteBuf is a
     * ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SlotS2CPacket> CODEC =
            (StreamCodec<RegistryFriendlyByteBuf, SlotS2CPacket>)(StreamCodec<?, ?>) ByteBufCodecs.BYTE_ARRAY
                    .map(SlotS2CPacket::new, SlotS2CPacket::bytes);

    /**
     * Unlike the codec path, this overload takes the buffer's contents as the whole payload with
     * no length prefix.
     */
    public SlotS2CPacket(FriendlyByteBuf buf) { this(toByteArray(buf)); }

    // Copies readableBytes() bytes starting at absolute index 0; the reader index is left unchanged.
    private static byte[] toByteArray(FriendlyByteBuf buf) {
        byte[] arr = new byte[buf.readableBytes()];
        buf.getBytes(0, arr);
        return arr;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return ID; }
}

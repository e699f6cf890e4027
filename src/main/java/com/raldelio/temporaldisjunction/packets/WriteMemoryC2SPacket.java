/*
 * Carries an opaque byte array from client to server under the quantum:write_memory id, encoded by
 * CODEC as a length-prefixed array.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WriteMemoryC2SPacket(byte[] bytes) implements CustomPacketPayload, RawBytePacket {

    public static final Identifier ID_RAW = Identifier.parse("quantum:write_memory");
    public static final CustomPacketPayload.Type<WriteMemoryC2SPacket> ID = new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * Generics are invariant, so the ByteBuf-typed BYTE_ARRAY codec is cast through StreamCodec<?,
     * ?> to the RegistryFriendlyByteBuf type. Decoding maps the array through the canonical
     * constructor, and encoding takes it back via bytes().
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WriteMemoryC2SPacket> CODEC =
            (StreamCodec<RegistryFriendlyByteBuf, WriteMemoryC2SPacket>)(StreamCodec<?, ?>) ByteBufCodecs.BYTE_ARRAY
                    .map(WriteMemoryC2SPacket::new, WriteMemoryC2SPacket::bytes);

    /**
     * This overload takes the buffer's contents as the whole payload without reading a length
     * prefix, unlike the codec path.
     */
    public WriteMemoryC2SPacket(FriendlyByteBuf buf) { this(toByteArray(buf)); }

    // Copies readableBytes() bytes starting at absolute index 0; the reader index is left unchanged.
    private static byte[] toByteArray(FriendlyByteBuf buf) {
        byte[] arr = new byte[buf.readableBytes()];
        buf.getBytes(0, arr);
        return arr;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return ID; }
}

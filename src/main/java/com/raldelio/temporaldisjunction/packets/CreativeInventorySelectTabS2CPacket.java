/*
 * Wraps an opaque byte payload under the ID quantum:creative_inventory_select_tab and leaves
 * parsing to callers of asBuf() from RawBytePacket. CODEC frames the array for the network, and
 * the FriendlyByteBuf constructor snapshots a buffer's readable bytes into a new record.
 */
package com.raldelio.temporaldisjunction.packets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CreativeInventorySelectTabS2CPacket(byte[] bytes)
        implements CustomPacketPayload, RawBytePacket {
    public static final Identifier ID_RAW = Identifier.parse("quantum:creative_inventory_select_tab");
    public static final CustomPacketPayload.Type<CreativeInventorySelectTabS2CPacket> ID =
            new CustomPacketPayload.Type<>(ID_RAW);
    /**
     * BYTE_ARRAY writes a VarInt length and then the bytes, and map() wraps the result in the
     * canonical constructor; cast() lets this codec serve where a RegistryFriendlyByteBuf is
     * expected.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CreativeInventorySelectTabS2CPacket> CODEC =
            ByteBufCodecs.BYTE_ARRAY
                    .map(CreativeInventorySelectTabS2CPacket::new, CreativeInventorySelectTabS2CPacket::bytes)
                    .cast();
    public CreativeInventorySelectTabS2CPacket(FriendlyByteBuf buf) {
        this(toByteArray(buf));
    }
    /**
     * Copies readableBytes() bytes starting at absolute index 0 and leaves the reader index
     * untouched, so an empty buffer gives a zero-length array.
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

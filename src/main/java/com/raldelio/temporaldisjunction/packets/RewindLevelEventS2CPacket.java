/*
 * Sends a replayed level event as typed fields rather than raw bytes. from() copies a
 * RewindLevelEvent field for field, and CODEC writes the event UUID, block position, two ints and
 * a boolean in one fixed order. The reader rebuilds the record from that same sequence, so adding,
 * removing or reordering a field means changing both lambdas together.
 */
package com.raldelio.temporaldisjunction.packets;

import com.raldelio.temporaldisjunction.sound.RewindLevelEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RewindLevelEventS2CPacket(
        UUID eventId,
        BlockPos position,
        int levelEventId,
        int data,
        boolean global
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RewindLevelEventS2CPacket> ID =
            new CustomPacketPayload.Type<>(Identifier.parse("temporaldisjunction:rewind_level_event"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RewindLevelEventS2CPacket> CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        // Writes must follow the reader's argument order; Java evaluates
                        // constructor arguments left to right, so each read takes the next value
                        // written here.
                        buf.writeUUID(packet.eventId);
                        buf.writeBlockPos(packet.position);
                        // levelEventId and data use fixed four-byte ints, not VarInts, so each
                        // costs four bytes whatever its value.
                        buf.writeInt(packet.levelEventId);
                        buf.writeInt(packet.data);
                        buf.writeBoolean(packet.global);
                    },
                    buf -> new RewindLevelEventS2CPacket(
                            buf.readUUID(),
                            buf.readBlockPos(),
                            buf.readInt(),
                            buf.readInt(),
                            buf.readBoolean()
                    )
            );

    /**
     * Passes each of the event's five values through unchanged, with no filtering or conversion.
     */
    public static RewindLevelEventS2CPacket from(RewindLevelEvent event) {
        return new RewindLevelEventS2CPacket(
                event.eventId(),
                event.position(),
                event.levelEventId(),
                event.data(),
                event.global()
        );
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}

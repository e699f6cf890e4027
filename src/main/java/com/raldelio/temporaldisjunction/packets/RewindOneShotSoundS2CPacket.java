/*
 * Describes one sound to play during a rewind. CODEC sends the event UUID, sound identifier, seed,
 * position, sound category, volume, pitch, playback direction and a frame offset as typed fields
 * in one fixed order, and the reader consumes them in that same order. reverse() builds a packet
 * from a RewindSoundEvent with direction fixed to REVERSE and offset 0, so any change to the field
 * list has to touch the record, both lambdas and that factory together.
 */
package com.raldelio.temporaldisjunction.packets;

import com.raldelio.temporaldisjunction.sound.RewindSoundEvent;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public record RewindOneShotSoundS2CPacket(
        UUID eventId,
        Identifier soundEventId,
        long seed,
        Vec3 position,
        SoundSource source,
        float volume,
        float pitch,
        Direction direction,
        long frameOffset
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RewindOneShotSoundS2CPacket> ID =
            new CustomPacketPayload.Type<>(Identifier.parse("temporaldisjunction:rewind_one_shot_sound"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RewindOneShotSoundS2CPacket> CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        buf.writeUUID(packet.eventId);
                        buf.writeIdentifier(packet.soundEventId);
                        buf.writeLong(packet.seed);
                        // The Vec3 is split into three doubles, 24 bytes in all; the reader's
                        // three readDouble() calls run left to right inside the Vec3 constructor,
                        // so x, y and z come back in order.
                        buf.writeDouble(packet.position.x);
                        buf.writeDouble(packet.position.y);
                        buf.writeDouble(packet.position.z);
                        // writeEnum sends the constant's ordinal as a VarInt, so both sides must
                        // share the same SoundSource ordering for the value to decode to the same
                        // category.
                        buf.writeEnum(packet.source);
                        buf.writeFloat(packet.volume);
                        buf.writeFloat(packet.pitch);
                        buf.writeEnum(packet.direction);
                        // The frame offset is written last and read last, after direction.
                        buf.writeLong(packet.frameOffset);
                    },
                    buf -> new RewindOneShotSoundS2CPacket(
                            buf.readUUID(),
                            buf.readIdentifier(),
                            buf.readLong(),
                            new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                            buf.readEnum(SoundSource.class),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readEnum(Direction.class),
                            buf.readLong()
                    )
            );

    /**
     * Copies every field of the event except the two the event does not carry here: direction is
     * set to REVERSE and frameOffset to 0L.
     */
    public static RewindOneShotSoundS2CPacket reverse(RewindSoundEvent event) {
        return new RewindOneShotSoundS2CPacket(
                event.eventId(),
                event.soundEventId(),
                event.seed(),
                event.position(),
                event.source(),
                event.volume(),
                event.pitch(),
                Direction.REVERSE,
                0L
        );
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * Sent by ordinal through writeEnum, so FORWARD travels as 0 and REVERSE as 1; inserting a
     * constant before REVERSE would change the number it is sent as.
     */
    public enum Direction {
        FORWARD,
        REVERSE
    }
}

/*
 * Defines the server-to-client payload that ends a rewind sound session, identified only by the
 * same UUID the start and seek packets carry.
 */
package com.raldelio.temporaldisjunction.packets;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RewindSoundSessionStopS2CPacket(UUID sessionId) implements CustomPacketPayload {
    public static final Type<RewindSoundSessionStopS2CPacket> ID =
            new Type<>(Identifier.parse("temporaldisjunction:sound_session_stop"));

    /**
     * The wire form is just the UUID, written as two longs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RewindSoundSessionStopS2CPacket> CODEC =
            StreamCodec.of((buf, packet) -> buf.writeUUID(packet.sessionId),
                    buf -> new RewindSoundSessionStopS2CPacket(buf.readUUID()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}

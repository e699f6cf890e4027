/*
 * Serializes SoundAnchor values for the rewind sound session packets, writing the type, the
 * position coordinates and the two nullable fields in a fixed order that decode reads back the
 * same way.
 */
package com.raldelio.temporaldisjunction.packets;

import com.raldelio.temporaldisjunction.sound.SoundAnchor;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

final class SoundAnchorCodec {
    private SoundAnchorCodec() {
    }

    // Optional block position and entity id are each prefixed by a presence flag.
    static void encode(RegistryFriendlyByteBuf buf, SoundAnchor anchor) {
        // The anchor type goes out as its enum ordinal, so reordering SoundAnchor.Type constants
        // changes decoding.
        buf.writeEnum(anchor.type());
        buf.writeDouble(anchor.position().x);
        buf.writeDouble(anchor.position().y);
        buf.writeDouble(anchor.position().z);
        buf.writeBoolean(anchor.blockPosition() != null);
        if (anchor.blockPosition() != null) {
            buf.writeBlockPos(anchor.blockPosition());
        }
        buf.writeBoolean(anchor.entityId() != null);
        if (anchor.entityId() != null) {
            buf.writeUUID(anchor.entityId());
        }
    }

    /**
     * Reads mirror encode exactly: type, x, y, z, then each flag followed by its value only when
     * the flag is true, so a false flag leaves that field null.
     */
    static SoundAnchor decode(RegistryFriendlyByteBuf buf) {
        SoundAnchor.Type type = buf.readEnum(SoundAnchor.Type.class);
        Vec3 position = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        BlockPos blockPosition = buf.readBoolean() ? buf.readBlockPos() : null;
        UUID entityId = buf.readBoolean() ? buf.readUUID() : null;
        return new SoundAnchor(type, position, blockPosition, entityId);
    }
}

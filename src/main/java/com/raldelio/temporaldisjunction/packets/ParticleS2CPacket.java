package com.raldelio.temporaldisjunction.packets;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Carries an opaque byte payload that the codec sends as a single byte-array field.
 */
public record ParticleS2CPacket(byte[] bytes) implements class_8710, RawBytePacket {
    /**
     * The identifier is quantum:particle, and the receiving side must register this same
     * identifier.
     */
    public static final class_2960 ID_RAW = class_2960.method_60655("quantum", "particle");
    public static final class_8710.class_9154<ParticleS2CPacket> ID = new class_8710.class_9154<>(ID_RAW);
    public static final class_9139<class_9129, ParticleS2CPacket> CODEC = class_9139.method_56434(class_9135.field_48987, ParticleS2CPacket::bytes, ParticleS2CPacket::new);

    /**
     * Copies every readable byte of buf, starting from index 0.
     */
    public ParticleS2CPacket(class_2540 buf){
        this(toByteArray(buf));
    }

    private static byte[] toByteArray(class_2540 buf) {
        // Because the read uses an absolute index, the buffer's reader index is not moved.
        var arr = new byte[buf.readableBytes()];
        buf.method_52952(0, arr);
        return arr;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

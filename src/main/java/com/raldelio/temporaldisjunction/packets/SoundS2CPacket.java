package com.raldelio.temporaldisjunction.packets;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Carries opaque sound bytes under the identifier quantum:sound, and otherwise mirrors
 * ParticleS2CPacket.
 */
public record SoundS2CPacket(byte[] bytes) implements class_8710, RawBytePacket {
    public static final class_2960 ID_RAW = class_2960.method_60655("quantum", "sound");
    public static final class_8710.class_9154<SoundS2CPacket> ID = new class_8710.class_9154<>(ID_RAW);
    public static final class_9139<class_9129, SoundS2CPacket> CODEC = class_9139.method_56434(class_9135.field_48987, SoundS2CPacket::bytes, SoundS2CPacket::new);

    /**
     * Copies every readable byte of buf, starting from index 0.
     */
    public SoundS2CPacket(class_2540 buf){
        this(toByteArray(buf));
    }

    private static byte[] toByteArray(class_2540 buf) {
        // This is an absolute read, so the buffer's reader index stays where it was.
        var arr = new byte[buf.readableBytes()];
        buf.method_52952(0, arr);
        return arr;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

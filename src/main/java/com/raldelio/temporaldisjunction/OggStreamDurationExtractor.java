/*
 * Works out the playback length in seconds of an Ogg sound and caches it in the mod's shared
 * duration map, keyed by the identifier string. getDuration answers from that map first and
 * decodes only JOrbis streams. Other stream types, and formats with a non-positive frame size or
 * rate, give -1.
 */
package com.raldelio.temporaldisjunction;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.resources.Identifier;

public class OggStreamDurationExtractor {

    private static float getDurationInternal(Identifier id, JOrbisAudioStream stream) {
        final ByteBuffer buffer;
        try {
            // readAll decodes the whole stream, so the buffer's limit is the decoded PCM byte
            // count. An IO failure is rethrown unchecked.
            buffer = stream.readAll();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        final AudioFormat format = stream.getFormat();
        int frameSize = format.getFrameSize();
        float frameRate = format.getFrameRate();

        if (frameSize <= 0 || frameRate <= 0) {
            return -1f;
        }
        // This divides bytes by bytes per second: 352800 bytes at frame size 4 and 44100 frames/s
        // gives 352800 / 176400 = 2.0 seconds.
        final float duration = buffer.limit() / (frameSize * frameRate);
        TemporalDisjunctionMod.soundDurationMap.put(id.toString(), duration);
        return duration;
    }

    public static float getDuration(Identifier id, AudioStream audioStream) throws Exception {
        if (TemporalDisjunctionMod.soundDurationMap.containsKey(id.toString())) {
            return TemporalDisjunctionMod.soundDurationMap.get(id.toString());
        }
        if (audioStream instanceof JOrbisAudioStream jOrbisAudioStream) {
            return getDurationInternal(id, jOrbisAudioStream);
        }
        return -1f;
    }
}

// Stand-in for Minecraft's JOrbisAudioStream: only what this mod calls; no stream is decoded here.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class JOrbisAudioStream implements AudioStream {
    public ByteBuffer readAll() throws IOException {
        return ByteBuffer.allocate(0);
    }

    public AudioFormat getFormat() {
        return null;
    }
}

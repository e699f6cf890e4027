// Stand-in for Minecraft's JOrbisAudioStream: only what this mod calls; no stream is decoded here.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class JOrbisAudioStream implements AudioStream {
    private final InputStream input;

    public JOrbisAudioStream(InputStream input) throws IOException {
        this.input = input;
    }

    /**
     * Gives an empty buffer without reading the input, where the game decodes Ogg Vorbis data from
     * it.
     */
    @Override
    public ByteBuffer read(int size) throws IOException {
        return ByteBuffer.allocate(0);
    }

    @Override
    public void close() throws IOException {
        this.input.close();
    }

    public ByteBuffer readAll() throws IOException {
        return ByteBuffer.allocate(0);
    }

    @Override
    public AudioFormat getFormat() {
        return null;
    }
}

// Stand-in for Minecraft's LoopingAudioStream: only what this mod calls; it reads through the stream it creates.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class LoopingAudioStream implements AudioStream {
    private final AudioStream stream;

    public LoopingAudioStream(AudioStreamProvider provider, InputStream input) throws IOException {
        this.stream = provider.create(input);
    }

    @Override
    public AudioFormat getFormat() {
        return this.stream.getFormat();
    }

    /**
     * Reads pass straight through, so the sound plays once; the game's version restarts the stream
     * from the start of the input when it runs out, to loop.
     */
    @Override
    public ByteBuffer read(int size) throws IOException {
        return this.stream.read(size);
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    @FunctionalInterface
    public interface AudioStreamProvider {
        AudioStream create(InputStream input) throws IOException;
    }
}

// Stand-in for Minecraft's Channel (an OpenAL source): only what this mod calls.
package com.mojang.blaze3d.audio;

import net.minecraft.client.sounds.AudioStream;

/**
 * Bodies are empty; Minecraft's Channel drives an OpenAL source.
 */
public class Channel {
    public void setVolume(float volume) {
    }

    public void setPitch(float pitch) {
    }

    public void setLooping(boolean looping) {
    }

    public void attachStaticBuffer(SoundBuffer buffer) {
    }

    public void attachBufferStream(AudioStream stream) {
    }

    public void play() {
    }
}

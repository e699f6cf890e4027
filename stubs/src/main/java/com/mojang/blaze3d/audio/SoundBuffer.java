// Stand-in for Minecraft's SoundBuffer: the constructor this mod's sound mixin calls; no OpenAL buffer is made.
package com.mojang.blaze3d.audio;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public class SoundBuffer {
    public SoundBuffer(ByteBuffer data, AudioFormat format) {
    }
}

// Stand-in for Minecraft's Channel (an OpenAL source): only what this mod calls.
package com.mojang.blaze3d.audio;

public class Channel {
    public void setVolume(float volume) {
    }

    public void setPitch(float pitch) {
    }
}

// Stand-in for Minecraft's Listener (the OpenAL listener): the type this mod's sound mixin names.
package com.mojang.blaze3d.audio;

public class Listener {
}

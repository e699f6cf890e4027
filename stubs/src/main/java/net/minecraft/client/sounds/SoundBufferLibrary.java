// Stand-in for Minecraft's SoundBufferLibrary: the type the mod's accessor and sound mixin name.
package net.minecraft.client.sounds;

public class SoundBufferLibrary {
}

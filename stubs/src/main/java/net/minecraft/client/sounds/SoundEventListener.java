// Stand-in for Minecraft's SoundEventListener: the type this mod's sound mixin names.
package net.minecraft.client.sounds;

public interface SoundEventListener {
}

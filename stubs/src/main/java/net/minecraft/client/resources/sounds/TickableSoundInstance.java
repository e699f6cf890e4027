// Stand-in for Minecraft's TickableSoundInstance: the type this mod's sound mixin names.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
}

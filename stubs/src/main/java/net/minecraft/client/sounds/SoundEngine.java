// Stand-in for Minecraft's SoundEngine: the type the mod's accessors name.
package net.minecraft.client.sounds;

public class SoundEngine {
    // The mod names only the type.
    public enum PlayResult {
    }
}

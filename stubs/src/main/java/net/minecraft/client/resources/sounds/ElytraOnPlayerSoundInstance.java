// Stand-in for Minecraft's ElytraOnPlayerSoundInstance: the elytra flight sound, named by the mod's accessor.
package net.minecraft.client.resources.sounds;

public class ElytraOnPlayerSoundInstance {
}

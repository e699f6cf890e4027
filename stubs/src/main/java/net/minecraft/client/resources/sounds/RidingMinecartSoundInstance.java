// Stand-in for Minecraft's RidingMinecartSoundInstance: the riding-in-a-minecart sound, named by the mod's accessor.
package net.minecraft.client.resources.sounds;

public class RidingMinecartSoundInstance {
}

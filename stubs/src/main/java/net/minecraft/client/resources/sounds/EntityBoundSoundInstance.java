// Stand-in for Minecraft's EntityBoundSoundInstance: the entity-following sound, named by the mod's accessor.
package net.minecraft.client.resources.sounds;

public class EntityBoundSoundInstance {
}

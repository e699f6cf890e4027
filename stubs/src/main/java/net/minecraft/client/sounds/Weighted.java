// Stand-in for Minecraft's Weighted (sounds): an entry of a sound event, a sound or a nested event.
package net.minecraft.client.sounds;

public interface Weighted<T> {
}

// Stand-in for Minecraft's AudioStream: the type this mod tests for.
package net.minecraft.client.sounds;

public interface AudioStream {
}

// Stand-in for Minecraft's SoundSource: the sound categories this mod names.
package net.minecraft.sounds;

public enum SoundSource {
	MUSIC,
	RECORDS,
	BLOCKS,
	HOSTILE,
	NEUTRAL,
	PLAYERS,
	UI
}

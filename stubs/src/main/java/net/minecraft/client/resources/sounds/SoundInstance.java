// Stand-in for Minecraft's SoundInstance: only what this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;

public interface SoundInstance {
    WeighedSoundEvents resolve(SoundManager soundManager);

    Sound getSound();

    enum Attenuation {
        NONE,
        LINEAR
    }
}

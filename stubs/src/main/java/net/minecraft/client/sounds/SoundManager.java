// Stand-in for Minecraft's SoundManager: no sound events are loaded and nothing plays.
package net.minecraft.client.sounds;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public Collection<Identifier> getAvailableSounds() {
        return List.of();
    }

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        return null;
    }

    public void play(SoundInstance sound) {
    }

    public void stop(SoundInstance sound) {
    }

    public void stop(Identifier id, SoundSource source) {
    }

    public boolean isActive(SoundInstance sound) {
        return false;
    }
}

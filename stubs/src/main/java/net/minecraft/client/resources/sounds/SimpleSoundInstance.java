// Stand-in for Minecraft's SimpleSoundInstance: the full constructor this mod's sound instances call.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(Identifier identifier, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y,
                               double z, boolean relative) {
        // The random source, delay, attenuation and relative flag are dropped here, where the game
        // keeps them on the instance.
        this.identifier = identifier;
        this.source = source;
        this.looping = looping;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

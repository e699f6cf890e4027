// Stand-in for Minecraft's AbstractSoundInstance: the fields its subclasses set, and resolve/getSound.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected Identifier identifier;
    protected SoundSource source;
    protected boolean looping;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;

    // Sound instances are not resolved in the stand-in: nothing plays.
    @Override
    public WeighedSoundEvents resolve(SoundManager soundManager) {
        return null;
    }

    /**
     * Always null in this stub, since resolve never picks a sound; in the game this returns the
     * sound that resolve chose.
     */
    @Override
    public Sound getSound() {
        return null;
    }

    @Override
    public Identifier getIdentifier() {
        return this.identifier;
    }

    @Override
    public SoundSource getSource() {
        return this.source;
    }

    @Override
    public boolean isLooping() {
        return this.looping;
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public double getZ() {
        return this.z;
    }
}

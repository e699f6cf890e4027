// Stand-in for Minecraft's SoundType: a block's sounds; no block here has one (BlockState.getSoundType gives none).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public SoundEvent getBreakSound() {
        // This gives null here, while the game's sound types always carry a break sound.
        return null;
    }

    public float getVolume() {
        return 0.0F;
    }

    public float getPitch() {
        return 0.0F;
    }
}

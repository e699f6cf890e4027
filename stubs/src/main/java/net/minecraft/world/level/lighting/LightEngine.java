// Stand-in for Minecraft's LightEngine: only what this mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public abstract class LightEngine<M, S> {
    public int getLightValue(BlockPos pos) {
        // Always 0 here, unlike Minecraft, which reads the stored light.
        return 0;
    }
}

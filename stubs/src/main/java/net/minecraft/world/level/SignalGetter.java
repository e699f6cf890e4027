// Stand-in for Minecraft's SignalGetter: only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface SignalGetter {
    BlockState getBlockState(BlockPos pos);
}

// Stand-in for Minecraft's LevelAccessor: the level reads this mod makes through it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public interface LevelAccessor {
    boolean isClientSide();

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);
}

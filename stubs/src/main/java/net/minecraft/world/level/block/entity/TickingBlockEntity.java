// Stand-in for Minecraft's TickingBlockEntity: only what this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public interface TickingBlockEntity {
    BlockPos getPos();
}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Gives write access to blockState, which is otherwise private.
 */
@Mixin(FallingBlockEntity.class)
public interface IFallingBlockEntity {
    /**
     * Writing here replaces the stored state directly, without any constructor logic running.
     */
    @Accessor("blockState")
    void setBlockState(BlockState blockState);
}

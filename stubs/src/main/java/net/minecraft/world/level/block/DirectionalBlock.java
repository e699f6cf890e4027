// Stand-in for Minecraft's DirectionalBlock: only what this mod extends.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class DirectionalBlock extends Block {
    protected DirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

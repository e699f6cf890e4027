// Stand-in for Minecraft's EnderChestBlock: only the target of this mod's accessor mixin.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class EnderChestBlock extends Block {
    public EnderChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

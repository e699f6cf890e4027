// Stand-in for Minecraft's PistonBaseBlock: only the target of this mod's mixin and instanceof tests.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class PistonBaseBlock extends DirectionalBlock {
    public PistonBaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

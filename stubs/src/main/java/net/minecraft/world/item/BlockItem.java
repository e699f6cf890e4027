// Stand-in for Minecraft's BlockItem: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block, Properties properties) {
        super(properties);
        // Block.asItem() answers with the item made for it.
        block.item = this;
    }
}

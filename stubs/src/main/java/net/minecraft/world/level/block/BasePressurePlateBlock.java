// Stand-in for Minecraft's BasePressurePlateBlock: only its place in the block hierarchy (this mod tests instanceof).
package net.minecraft.world.level.block;

public abstract class BasePressurePlateBlock extends Block {
    protected BasePressurePlateBlock(Properties properties) {
        super(properties);
    }
}

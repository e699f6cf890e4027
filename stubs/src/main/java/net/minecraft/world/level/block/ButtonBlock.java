// Stand-in for Minecraft's ButtonBlock: only its place in the block hierarchy (this mod tests instanceof).
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    protected ButtonBlock(Properties properties) {
        super(properties);
    }
}

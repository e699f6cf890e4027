// Stand-in for Minecraft's TripWireBlock: only its place in the block hierarchy (this mod tests instanceof).
package net.minecraft.world.level.block;

public class TripWireBlock extends Block {
    protected TripWireBlock(Properties properties) {
        super(properties);
    }
}

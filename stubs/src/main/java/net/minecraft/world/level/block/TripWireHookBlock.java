// Stand-in for Minecraft's TripWireHookBlock: only its place in the block hierarchy (this mod tests instanceof).
package net.minecraft.world.level.block;

public class TripWireHookBlock extends Block {
    protected TripWireHookBlock(Properties properties) {
        super(properties);
    }
}

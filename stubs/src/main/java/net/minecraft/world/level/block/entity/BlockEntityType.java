// Stand-in for Minecraft's BlockEntityType: only the type this mod names and registers.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}

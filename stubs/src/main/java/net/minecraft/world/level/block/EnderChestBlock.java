// Stand-in for Minecraft's EnderChestBlock: only the target of this mod's accessor mixin.
package net.minecraft.world.level.block;

public class EnderChestBlock {
}

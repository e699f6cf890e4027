// Stand-in for Minecraft's BlockGetter: only the type this mod names.
package net.minecraft.world.level;

public interface BlockGetter {
}

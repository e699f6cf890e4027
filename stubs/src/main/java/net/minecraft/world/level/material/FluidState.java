// Stand-in for Minecraft's FluidState: only the type this mod names.
package net.minecraft.world.level.material;

public final class FluidState {
}

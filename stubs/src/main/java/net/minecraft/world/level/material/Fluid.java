// Stand-in for Minecraft's Fluid: only the type, which this mod tests with instanceof.
package net.minecraft.world.level.material;

public abstract class Fluid {
}

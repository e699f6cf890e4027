// Stand-in for Minecraft's Particle: only the target of this mod's mixins (no particles exist here).
package net.minecraft.client.particle;

public abstract class Particle {
}

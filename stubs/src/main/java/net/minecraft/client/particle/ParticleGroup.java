// Stand-in for Minecraft's ParticleGroup: only the target of this mod's mixin.
package net.minecraft.client.particle;

public abstract class ParticleGroup<P> {
}

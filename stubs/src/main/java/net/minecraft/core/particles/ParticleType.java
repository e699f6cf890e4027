// Stand-in for Minecraft's ParticleType: the kind of a particle; nothing more is used.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}

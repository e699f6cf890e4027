// Stand-in for Minecraft's ExplosionParticleInfo: only the type this mod names.
package net.minecraft.core.particles;

public final class ExplosionParticleInfo {
}

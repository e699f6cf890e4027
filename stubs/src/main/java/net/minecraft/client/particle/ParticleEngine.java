// Stand-in for Minecraft's ParticleEngine: only the target of this mod's mixin.
package net.minecraft.client.particle;

public class ParticleEngine {
}

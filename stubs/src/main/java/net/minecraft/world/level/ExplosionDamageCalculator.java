// Stand-in for Minecraft's ExplosionDamageCalculator: only the type this mod names.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}

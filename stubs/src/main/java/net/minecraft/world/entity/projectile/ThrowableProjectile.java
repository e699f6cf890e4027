// Stand-in for Minecraft's ThrowableProjectile: only the target of this mod's mixin.
package net.minecraft.world.entity.projectile;

public abstract class ThrowableProjectile {
}

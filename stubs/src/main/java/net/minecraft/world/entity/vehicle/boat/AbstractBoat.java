// Stand-in for Minecraft's AbstractBoat: only the target of this mod's mixin.
package net.minecraft.world.entity.vehicle.boat;

public abstract class AbstractBoat {
}

// Stand-in for Minecraft's Orientation: the direction of a redstone update; carried, never read here.
package net.minecraft.world.level.redstone;

public class Orientation {
}

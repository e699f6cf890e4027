// Stand-in for Minecraft's WorldClock: only the type of a clock held in a registry.
package net.minecraft.world.clock;

public class WorldClock {
}

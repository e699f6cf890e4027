// Stand-in for Minecraft's ClockTimeMarker: only the type of a marker key.
package net.minecraft.world.clock;

public class ClockTimeMarker {
}

// Stand-in for Minecraft's Timeline: only the type of a dimension's timelines (none are modelled).
package net.minecraft.world.timeline;

public class Timeline {
}

// Stand-in for Minecraft's ServerStatsCounter: only the type, captured as a local by a mixin.
package net.minecraft.stats;

public class ServerStatsCounter {
}

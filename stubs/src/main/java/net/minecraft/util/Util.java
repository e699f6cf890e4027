// Stand-in for Minecraft's Util: only what this mod calls.
package net.minecraft.util;

public class Util {
	// Milliseconds from a monotonic clock, as the game's timers use.
	public static long getMillis() {
		return System.nanoTime() / 1_000_000L;
	}
}

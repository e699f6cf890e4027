// Stand-in for Minecraft's ARGB: only what this mod calls.
package net.minecraft.util;

public class ARGB {
	/** Packs the four 0..255 channels into one int, alpha in the top byte, then red, green, blue. */
	public static int color(int alpha, int red, int green, int blue) {
		return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
	}
}

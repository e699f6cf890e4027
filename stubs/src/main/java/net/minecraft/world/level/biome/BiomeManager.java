// Stand-in for Minecraft's BiomeManager: there is no biome layout here.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeManager {
	/** No biome layout in the stand-in: null. */
	public Holder<Biome> getNoiseBiomeAtPosition(double x, double y, double z) {
		return null;
	}
}

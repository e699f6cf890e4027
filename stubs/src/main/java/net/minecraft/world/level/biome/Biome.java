// Stand-in for Minecraft's Biome: only the environment attributes this mod reads.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttributeMap;

public class Biome {
	private final EnvironmentAttributeMap attributes = new EnvironmentAttributeMap();

	public EnvironmentAttributeMap getAttributes() {
		return attributes;
	}

	// Climate is not modelled here.
	public Biome.Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
		return Biome.Precipitation.NONE;
	}

	public enum Precipitation {
		NONE,
		RAIN,
		SNOW
	}
}

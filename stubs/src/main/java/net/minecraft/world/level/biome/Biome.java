// Stand-in for Minecraft's Biome: only the environment attributes this mod reads.
package net.minecraft.world.level.biome;

import net.minecraft.world.attribute.EnvironmentAttributeMap;

public class Biome {
	private final EnvironmentAttributeMap attributes = new EnvironmentAttributeMap();

	public EnvironmentAttributeMap getAttributes() {
		return attributes;
	}
}

// Stand-in for Fabric API's BiomeSelectionContext: what a biome selector is asked about one biome.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface BiomeSelectionContext {
	boolean canGenerateIn(ResourceKey<Level> dimensionKey);
}

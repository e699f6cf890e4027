// Stand-in for Fabric API's BiomeSelectors: only what this mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class BiomeSelectors {
	private static final ResourceKey<Level> THE_END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

	public static Predicate<BiomeSelectionContext> foundInTheEnd() {
		return context -> context.canGenerateIn(THE_END);
	}
}

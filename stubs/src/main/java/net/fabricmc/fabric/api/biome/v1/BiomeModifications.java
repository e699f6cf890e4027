// Stand-in for Fabric API's BiomeModifications: records the features added to biomes (no world generation here).
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeModifications {
	/** Every addFeature call, in order. */
	public static final List<FeatureAddition> FEATURE_ADDITIONS = new CopyOnWriteArrayList<>();

	public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeature) {
		FEATURE_ADDITIONS.add(new FeatureAddition(selector, step, placedFeature));
	}

	public record FeatureAddition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeature) {
	}
}

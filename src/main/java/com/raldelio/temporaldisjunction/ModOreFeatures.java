/*
 * Adds the temporal ore placed feature to the underground-ores generation step of every End biome.
 */
package com.raldelio.temporaldisjunction;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class ModOreFeatures {
    // Temporal Ore
    public static ResourceKey<PlacedFeature> TEMPORAL_ORE_PLACED_KEY;

    public static void initialize() {
        // Only a key is created here; the placed feature is looked up from the registry by this
        // key when biomes are modified, so the path must match an existing placed feature.
        TEMPORAL_ORE_PLACED_KEY = ResourceKey.create(Registries.PLACED_FEATURE, Identifier.fromNamespaceAndPath("temporaldisjunction", "temporal_ore"));

        // Temporal Ore
        BiomeModifications.addFeature(BiomeSelectors.foundInTheEnd(),
                GenerationStep.Decoration.UNDERGROUND_ORES, TEMPORAL_ORE_PLACED_KEY);
    }
}

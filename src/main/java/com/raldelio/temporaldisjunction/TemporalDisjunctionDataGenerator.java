package com.raldelio.temporaldisjunction;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * The fabric-datagen entrypoint: one pack with the recipes, the block loot tables and the three
 * enchantments. Kept in this package because the loot provider's constructor is protected.
 */
public class TemporalDisjunctionDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator generator) {
        // All three providers write into this one pack.
        FabricDataGenerator.Pack pack = generator.createPack();
        pack.addProvider(TemporalDisjunctionRecipeProvider::new);
        pack.addProvider(TemporalDisjunctionBlockLootProvider::new);
        pack.addProvider(EnchantmentGenerator::new);
    }
}

/*
 * Generates block loot tables as data: the storage block drops itself and the ore drops fragments.
 */
package com.raldelio.temporaldisjunction;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootSubProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

public class TemporalDisjunctionBlockLootProvider extends FabricBlockLootSubProvider {
    protected TemporalDisjunctionBlockLootProvider(FabricPackOutput packOutput, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        super(packOutput, registriesFuture);
    }

    /**
     * The ore's pool rolls a uniform whole number from 1 to 3 times, and each roll adds one
     * fragment, so a mined ore yields 1 to 3 fragments. applyExplosionCondition wraps the pool so
     * that some drops can be lost when the block is destroyed by an explosion.
     */
    @Override
    public void generate() {
        dropSelf(ModBlocks.TEMPORAL_BLOCK);

        // Ore drops temporal fragments instead of itself
        add(ModBlocks.TEMPORAL_ORE,
            LootTable.lootTable()
                .withPool(applyExplosionCondition(ModItems.TEMPORAL_FRAGMENT,
                    LootPool.lootPool()
                        .setRolls(UniformGenerator.between(1.0f, 3.0f))
                        .add(LootItem.lootTableItem(ModItems.TEMPORAL_FRAGMENT))
                )));
    }
}

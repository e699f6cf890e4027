// Stand-in for Fabric API's FabricPackOutput: where the providers write; here it keeps the generated entries in memory (no JSON files).
package net.fabricmc.fabric.api.datagen.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

public class FabricPackOutput {
    private final String modId;
    private final Map<ResourceKey<Recipe<?>>, Recipe<?>> recipes = new LinkedHashMap<>();
    private final Map<Block, LootTable> blockLootTables = new LinkedHashMap<>();
    private final Map<ResourceKey<?>, Object> registryEntries = new LinkedHashMap<>();

    public FabricPackOutput(String modId) {
        this.modId = modId;
    }

    /** The id of the mod whose data this is. */
    public String getModId() {
        return modId;
    }

    /** Recipes by id, in the order they were saved. */
    public Map<ResourceKey<Recipe<?>>, Recipe<?>> recipes() {
        return recipes;
    }

    /** Block loot tables by block. */
    public Map<Block, LootTable> blockLootTables() {
        return blockLootTables;
    }

    /** Dynamic registry entries (e.g. enchantments) by key. */
    public Map<ResourceKey<?>, Object> registryEntries() {
        return registryEntries;
    }
}

/*
 * Produces the mod's crafting recipes at data-generation time. createRecipeProvider returns an
 * anonymous RecipeProvider whose buildRecipes writes each recipe to the RecipeOutput it was given.
 * recipeKey supplies an explicit id where the default id, taken from the result item, would clash.
 * The recipes form a chain: a command block leads to the chain variant, then the repeating
 * variant, then the unit block, and finally the MTDU item. Fragments, ingots and blocks convert
 * both ways at nine to one.
 */
package com.raldelio.temporaldisjunction;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricRecipeProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;

public class TemporalDisjunctionRecipeProvider extends FabricRecipeProvider {
    public TemporalDisjunctionRecipeProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        super(output, registriesFuture);
    }

    @Override
    public String getName() {
        // Label the data generator reports for this provider.
        return "TemporalDisjunctionRecipeProvider";
    }

    @Override
    protected RecipeProvider createRecipeProvider(HolderLookup.Provider provider, RecipeOutput recipeOutput) {
        // Each unlockedBy names a criterion that unlocks the recipe once the player holds the
        // listed item. Each group gathers related results under one recipe-book entry.
        return new RecipeProvider(provider, recipeOutput) {
            @Override
            public void buildRecipes() {
                // Command blocks
                shaped(RecipeCategory.REDSTONE, Items.COMMAND_BLOCK)
                        .pattern("ODO")
                        .pattern("DSD")
                        .pattern("ODO")
                        .define('O', Items.COPPER_BLOCK)
                        .define('D', Items.DIAMOND_BLOCK)
                        .define('S', Items.OBSERVER)
                        .group("command_blocks")
                        .unlockedBy(getHasName(Items.COPPER_BLOCK), has(Items.COPPER_BLOCK))
                        .save(output);

                // Needs a command block, so this recipe sits one step above the first one. It uses
                // seven oxidized copper, with the command block in the centre and an iron chain
                // below it.
                shaped(RecipeCategory.REDSTONE, Items.CHAIN_COMMAND_BLOCK)
                        .pattern("III")
                        .pattern("ICI")
                        .pattern("IHI")
                        .define('I', Items.OXIDIZED_COPPER)
                        .define('C', Items.COMMAND_BLOCK)
                        .define('H', Items.IRON_CHAIN)
                        .group("command_blocks")
                        .unlockedBy(getHasName(Items.COMMAND_BLOCK), has(Items.COMMAND_BLOCK))
                        .save(output);

                // Consumes a chain command block: seven amethyst blocks, the chain block in the
                // centre and a repeater below it.
                shaped(RecipeCategory.REDSTONE, Items.REPEATING_COMMAND_BLOCK)
                        .pattern("AAA")
                        .pattern("ACA")
                        .pattern("ARA")
                        .define('A', Items.AMETHYST_BLOCK)
                        .define('C', Items.CHAIN_COMMAND_BLOCK)
                        .define('R', Items.REPEATER)
                        .group("command_blocks")
                        .unlockedBy(getHasName(Items.CHAIN_COMMAND_BLOCK), has(Items.CHAIN_COMMAND_BLOCK))
                        .save(output);

                // Splits one ingot into nine fragments. The fragments-to-ingot recipe below
                // reverses this, so the two convert back and forth without loss.
                shapeless(RecipeCategory.TOOLS, ModItems.TEMPORAL_FRAGMENT, 9)
                        .requires(ModItems.TEMPORAL_INGOT)
                        .group("temporal_materials")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_INGOT), has(ModItems.TEMPORAL_INGOT))
                        .save(output);

                // The same nine-to-one split one tier up: one temporal block gives nine ingots.
                // This recipe keeps the default id derived from TEMPORAL_INGOT.
                shapeless(RecipeCategory.TOOLS, ModItems.TEMPORAL_INGOT, 9)
                        .requires(ModBlocks.TEMPORAL_BLOCK)
                        .group("temporal_materials")
                        .unlockedBy(getHasName(ModBlocks.TEMPORAL_BLOCK), has(ModBlocks.TEMPORAL_BLOCK))
                        .save(output);

                // This recipe also outputs TEMPORAL_INGOT, so it is saved under the explicit id
                // temporaldisjunction:temporal_ingot_from_fragments. With the default id it would
                // share the item-derived id of the block-to-ingot recipe above, and the two would
                // collide.
                shaped(RecipeCategory.TOOLS, ModItems.TEMPORAL_INGOT)
                        .pattern("FFF")
                        .pattern("FFF")
                        .pattern("FFF")
                        .define('F', ModItems.TEMPORAL_FRAGMENT)
                        .group("temporal_materials")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_FRAGMENT), has(ModItems.TEMPORAL_FRAGMENT))
                        .save(output, recipeKey("temporal_ingot_from_fragments"));

                // Nine ingots fill the grid to make one block, reversing the recipe that splits a
                // block into nine ingots.
                shaped(RecipeCategory.TOOLS, ModBlocks.TEMPORAL_BLOCK)
                        .pattern("III")
                        .pattern("III")
                        .pattern("III")
                        .define('I', ModItems.TEMPORAL_INGOT)
                        .group("temporal_materials")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_INGOT), has(ModItems.TEMPORAL_INGOT))
                        .save(output);

                // The armor pieces use the vanilla shapes. Boots take 4 ingots, and a two-row
                // pattern like this one can be placed in either the top or the bottom rows of the
                // grid.
                shaped(RecipeCategory.COMBAT, ModItems.TEMPORAL_INSULATOR_BOOTS)
                        .pattern("I I")
                        .pattern("I I")
                        .define('I', ModItems.TEMPORAL_INGOT)
                        .group("temporal_armors")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_INGOT), has(ModItems.TEMPORAL_INGOT))
                        .save(output);

                // Chestplate: 8 ingots, with the top-centre slot left empty.
                shaped(RecipeCategory.COMBAT, ModItems.TEMPORAL_INSULATOR_CHESTPLATE)
                        .pattern("I I")
                        .pattern("III")
                        .pattern("III")
                        .define('I', ModItems.TEMPORAL_INGOT)
                        .group("temporal_armors")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_INGOT), has(ModItems.TEMPORAL_INGOT))
                        .save(output);

                // Leggings: 7 ingots, with the middle-centre and bottom-centre slots left empty.
                shaped(RecipeCategory.COMBAT, ModItems.TEMPORAL_INSULATOR_LEGGINGS)
                        .pattern("III")
                        .pattern("I I")
                        .pattern("I I")
                        .define('I', ModItems.TEMPORAL_INGOT)
                        .group("temporal_armors")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_INGOT), has(ModItems.TEMPORAL_INGOT))
                        .save(output);

                // Helmet: 5 ingots in two rows.
                shaped(RecipeCategory.COMBAT, ModItems.TEMPORAL_INSULATOR_HELMET)
                        .pattern("III")
                        .pattern("I I")
                        .define('I', ModItems.TEMPORAL_INGOT)
                        .group("temporal_armors")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_INGOT), has(ModItems.TEMPORAL_INGOT))
                        .save(output);

                // Needs a repeating command block in the centre, which ties it to the end of the
                // command-block chain. It also takes two essences, a clock, two temporal blocks,
                // an echo shard and two netherite blocks.
                shaped(RecipeCategory.REDSTONE, ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK)
                        .pattern("ECE")
                        .pattern("TRT")
                        .pattern("NBN")
                        .define('E', ModItems.TEMPORAL_ESSENCE)
                        .define('C', Items.CLOCK)
                        .define('T', ModBlocks.TEMPORAL_BLOCK)
                        .define('B', Items.ECHO_SHARD)
                        .define('N', Items.NETHERITE_BLOCK)
                        .define('R', Items.REPEATING_COMMAND_BLOCK)
                        .group("temporal_disjunction_unit")
                        .unlockedBy(getHasName(ModItems.TEMPORAL_ESSENCE), has(ModItems.TEMPORAL_ESSENCE))
                        .save(output);

                // Consumes a finished unit block in the centre and unlocks once the player holds
                // one. The other ingredients are two essences, a recovery compass, two temporal
                // blocks, two ender eyes and a redstone block.
                shaped(RecipeCategory.REDSTONE, ModItems.MTDU)
                        .pattern("ECE")
                        .pattern("IDI")
                        .pattern("TRT")
                        .define('E', ModItems.TEMPORAL_ESSENCE)
                        .define('C', Items.RECOVERY_COMPASS)
                        .define('I', ModBlocks.TEMPORAL_BLOCK)
                        .define('D', ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK)
                        .define('T', Items.ENDER_EYE)
                        .define('R', Items.REDSTONE_BLOCK)
                        .group("mtdu")
                        .unlockedBy(getHasName(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK), has(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK))
                        .save(output);
            }
        };
    }

    /**
     * Builds a recipe id in the temporaldisjunction namespace, for recipes whose default id would
     * clash.
     */
    private static ResourceKey<Recipe<?>> recipeKey(String name) {
        return ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("temporaldisjunction", name));
    }
}

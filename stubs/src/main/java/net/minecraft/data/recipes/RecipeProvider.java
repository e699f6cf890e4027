// Stand-in for Minecraft's RecipeProvider: buildRecipes() saves recipes into the given output through these builders.
package net.minecraft.data.recipes;

import java.util.List;

import net.minecraft.advancements.Criterion;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider {
    protected final RecipeOutput output;

    protected RecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
        this.output = output;
    }

    public abstract void buildRecipes();

    public ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) {
        // The category is ignored here, while Minecraft uses it for the recipe book.
        return new ShapedRecipeBuilder(result, 1);
    }

    public ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(result, count);
    }

    /** Unlocked once the player has the item. */
    protected Criterion has(ItemLike item) {
        return new Criterion(List.of(item.asItem()));
    }

    /** "has_" and the item's id path. */
    protected static String getHasName(ItemLike item) {
        return "has_" + BuiltInRegistries.ITEM.getKey(item.asItem()).getPath();
    }
}

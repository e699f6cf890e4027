// Stand-in for Fabric API's FabricRecipeProvider: runs the RecipeProvider it creates; saved recipes go to the pack output under the mod's namespace, a duplicate id is refused.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

public abstract class FabricRecipeProvider implements DataProvider {
    private final FabricPackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registriesFuture;

    public FabricRecipeProvider(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        this.output = output;
        this.registriesFuture = registriesFuture;
    }

    protected abstract RecipeProvider createRecipeProvider(HolderLookup.Provider provider, RecipeOutput recipeOutput);

    @Override
    public CompletableFuture<?> run() {
        return registriesFuture.thenAccept(registries -> {
            RecipeOutput recipeOutput = (key, recipe) -> {
                ResourceKey<Recipe<?>> id = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath(output.getModId(), key.identifier().getPath()));
                if (output.recipes().putIfAbsent(id, recipe) != null) {
                    throw new IllegalStateException("Duplicate recipe " + id.identifier());
                }
            };
            createRecipeProvider(registries, recipeOutput).buildRecipes();
        });
    }
}

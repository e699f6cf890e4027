/*
 * Records recipe unlocks and locks as rewind memories, before the recipe book applies them. Both
 * HEAD hooks pass to snapshotRecipeBook, tagged "unlock" or "lock", together with the player and
 * the affected recipes.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerRecipeBook.class)
public class ServerRecipeBookMixin {

    @Inject(method = "addRecipes", at = @At("HEAD"))
    private void onUnlockRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player, CallbackInfoReturnable<Integer> cir) {
        snapshotRecipeBook(player, "unlock", recipes);
    }

    @Inject(method = "removeRecipes", at = @At("HEAD"))
    private void onLockRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player, CallbackInfoReturnable<Integer> cir) {
        snapshotRecipeBook(player, "lock", recipes);
    }

    /**
     * Skips recording when the player's position lies in a rewinding field. The timestamp is the
     * field's time inside a field, or the level's game time outside one. The dimension identifier
     * string is the key for RewindEngine.remember.
     */
    private void snapshotRecipeBook(ServerPlayer player, String operation, Collection<RecipeHolder<?>> recipes) {
        String dimension = player.level().dimension().identifier().toString();
        DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), dimension);
        if (disjunctionField == null || !disjunctionField.isRewind) {
            long now = disjunctionField == null ? player.level().getGameTime() : disjunctionField.time;
            MemoryBundle memoryBundle = new MemoryBundle(
                    MemoryBundle.MemoryType.RECIPE_BOOK_UPDATE,
                    player.level().dimension(),
                    player.position(),
                    player.getUUID(),
                    operation,
                    recipes
            );
            RewindEngine.remember(dimension, now, memoryBundle);
        }
    }
}

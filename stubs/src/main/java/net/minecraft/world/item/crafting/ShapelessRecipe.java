// Stand-in for Minecraft's ShapelessRecipe: the ingredients and the result stack.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ShapelessRecipe(String group, List<Item> ingredients, ItemStack result) implements Recipe<Object> {
}

// Stand-in for Minecraft's ShapedRecipe: pattern rows, symbol to item, and the result stack.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ShapedRecipe(String group, List<String> pattern, Map<Character, Item> key, ItemStack result) implements Recipe<Object> {
}

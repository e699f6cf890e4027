// Stand-in for Minecraft's RecipeHolder: only what this mod calls.
package net.minecraft.world.item.crafting;

public class RecipeHolder<T> {
}

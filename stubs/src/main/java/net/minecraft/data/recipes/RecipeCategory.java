// Stand-in for Minecraft's RecipeCategory: the recipe book categories this mod names.
package net.minecraft.data.recipes;

public enum RecipeCategory {
    TOOLS,
    COMBAT,
    REDSTONE
}

// Stand-in for Minecraft's Recipe: what recipe ids map to; T is the recipe's input kind (not modelled here).
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}

// Stand-in for Minecraft's Criterion: here only the inventory kind, met when the player has one of these items.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.world.item.Item;

public record Criterion(List<Item> items) {
}

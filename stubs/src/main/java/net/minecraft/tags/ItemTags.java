// Stand-in for Minecraft's ItemTags: the item tags this mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemTags {
	public static final TagKey<Item> WEAPON_ENCHANTABLE = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("enchantable/weapon"));
	public static final TagKey<Item> REPAIRS_NETHERITE_ARMOR = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_netherite_armor"));
}

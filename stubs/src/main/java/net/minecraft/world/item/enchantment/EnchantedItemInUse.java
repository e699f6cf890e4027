// Stand-in for Minecraft's EnchantedItemInUse: only what this mod calls.
package net.minecraft.world.item.enchantment;

public class EnchantedItemInUse {
}

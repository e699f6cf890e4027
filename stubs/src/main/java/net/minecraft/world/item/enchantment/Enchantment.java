// Stand-in for Minecraft's Enchantment: a plain value; enchantments are told apart by their holders.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}

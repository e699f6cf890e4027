// Stand-in for Minecraft's EnchantmentTarget: the entities an enchantment effect can refer to.
package net.minecraft.world.item.enchantment;

public enum EnchantmentTarget {
    ATTACKER,
    VICTIM
}

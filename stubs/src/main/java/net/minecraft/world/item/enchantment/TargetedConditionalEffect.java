// Stand-in for Minecraft's TargetedConditionalEffect: an effect with the entity holding the enchantment and the entity it affects (no conditions here).
package net.minecraft.world.item.enchantment;

public record TargetedConditionalEffect<T>(EnchantmentTarget enchanted, EnchantmentTarget affected, T effect) {
}

// Stand-in for Minecraft's EnchantmentEffectComponents: the effect components this mod names.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.enchantment.effects.EnchantmentEntityEffect;

public class EnchantmentEffectComponents {
    public static final DataComponentType<List<TargetedConditionalEffect<EnchantmentEntityEffect>>> POST_ATTACK = DataComponentType.<List<TargetedConditionalEffect<EnchantmentEntityEffect>>>builder().build();
}

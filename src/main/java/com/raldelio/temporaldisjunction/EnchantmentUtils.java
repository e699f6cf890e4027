/*
 * Static helpers that read and add enchantments on item stacks by registry key, and that derive
 * field size and multiplier bounds from an enchantment level.
 */
package com.raldelio.temporaldisjunction;

import java.util.Iterator;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

public class EnchantmentUtils {
    public static boolean hasEnchantment(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        return getLevel(stack, enchantment) > 0;
    }

    /**
     * Walks the stack's enchantment holders until one matches the key, then reads that holder's
     * level; returns 0 when none matches, including on an unenchanted stack.
     */
    public static int getLevel(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        Iterator<Holder<Enchantment>> entries = stack.getEnchantments().keySet().iterator();

        Holder<Enchantment> registryEntry;
        do {
            if (!entries.hasNext()) {
                return 0;
            }

            registryEntry = entries.next();
        } while(!registryEntry.is(enchantment));

        return stack.getEnchantments().getLevel(registryEntry);
    }

    public static int getMaxFieldSize(int level) {
        return 3 + level;
    }

    /**
     * Deviation is tanh(level / 6) squared, times level: level 3 gives 0.4621 squared times 3,
     * about 0.641, so the multipliers span about 0.359 to 1.641; level 0 gives 0.
     */
    private static float getMaxDeviation(int level) {
        double scaled = (double)level / 6.0;
        return (float)(Math.pow(Math.tanh(scaled), 2.0) * (double)level);
    }

    public static float getMinMultiplier(int level) {
        return 1.0F - getMaxDeviation(level);
    }

    public static float getMaxMultiplier(int level) {
        return 1.0F + getMaxDeviation(level);
    }

    public static Holder<Enchantment> getEnchantmentRegistryEntry(HolderLookup.Provider wrapperLookup, ResourceKey<Enchantment> enchantment) {
        return wrapperLookup.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment);
    }

    public static void addEnchantment(Level world, ItemStack stack, ResourceKey<Enchantment> enchantment, int level) {
        // getOrThrow throws when the key is absent from this world's enchantment registry.
        Holder<Enchantment> registryEntry = world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment);
        stack.enchant(registryEntry, level);
    }
}

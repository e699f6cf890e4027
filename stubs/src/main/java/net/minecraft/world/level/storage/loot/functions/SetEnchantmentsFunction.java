// Stand-in for Minecraft's SetEnchantmentsFunction: only what this mod calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetEnchantmentsFunction(Map<Holder<Enchantment>, NumberProvider> enchantments) implements LootItemFunction {
    public static class Builder implements LootItemFunction.Builder {
        private final Map<Holder<Enchantment>, NumberProvider> enchantments = new LinkedHashMap<>();

        public Builder withEnchantment(Holder<Enchantment> enchantment, NumberProvider level) {
            enchantments.put(enchantment, level);
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new SetEnchantmentsFunction(Map.copyOf(enchantments));
        }
    }
}

// Stand-in for Minecraft's Enchantment: a plain value (one read from data carries no definition here); enchantments are told apart by their holders; data generators build them with a definition.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;

public class Enchantment {
    private final EnchantmentDefinition definition;

    public Enchantment() {
        this(null);
    }

    public Enchantment(EnchantmentDefinition definition) {
        this.definition = definition;
    }

    public EnchantmentDefinition definition() {
        return definition;
    }

    public static Builder enchantment(EnchantmentDefinition definition) {
        return new Builder(definition);
    }

    public static EnchantmentDefinition definition(HolderSet<Item> supportedItems, int weight, int maxLevel, Cost minCost, Cost maxCost, int anvilCost, EquipmentSlotGroup... slots) {
        return new EnchantmentDefinition(supportedItems, weight, maxLevel, minCost, maxCost, anvilCost, List.of(slots));
    }

    public static Cost dynamicCost(int base, int perLevelAboveFirst) {
        return new Cost(base, perLevelAboveFirst);
    }

    public record EnchantmentDefinition(HolderSet<Item> supportedItems, int weight, int maxLevel, Cost minCost, Cost maxCost, int anvilCost, List<EquipmentSlotGroup> slots) {
    }

    /** base + perLevelAboveFirst * (level - 1). */
    public record Cost(int base, int perLevelAboveFirst) {
    }

    public static class Builder {
        private final EnchantmentDefinition definition;

        public Builder(EnchantmentDefinition definition) {
            this.definition = definition;
        }

        /**
         * The effect is dropped here, so a built enchantment carries no effects, unlike the game's
         * builder, which adds it to the enchantment's effects.
         */
        public <E> Builder withEffect(DataComponentType<List<TargetedConditionalEffect<E>>> type, EnchantmentTarget enchanted, EnchantmentTarget affected, E effect) {
            return this;
        }

        /**
         * The id is ignored here; the game builds the enchantment's description from it.
         */
        public Enchantment build(Identifier id) {
            return new Enchantment(definition);
        }
    }
}

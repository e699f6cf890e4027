// Stand-in for Minecraft's Enchantment: a plain value (one read from data carries no definition here); enchantments are told apart by their holders; data generators build them with a definition and effects.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;

public class Enchantment {
    private final Component description;
    private final EnchantmentDefinition definition;
    private final Map<DataComponentType<?>, List<?>> effects;

    public Enchantment() {
        this(null, null, Map.of());
    }

    public Enchantment(Component description, EnchantmentDefinition definition, Map<DataComponentType<?>, List<?>> effects) {
        this.description = description;
        this.definition = definition;
        this.effects = effects;
    }

    public Component description() {
        return description;
    }

    public EnchantmentDefinition definition() {
        return definition;
    }

    /** Each effect component with its list of effects, in the order they were added. */
    public Map<DataComponentType<?>, List<?>> effects() {
        return effects;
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
        private final Map<DataComponentType<?>, List<?>> effects = new LinkedHashMap<>();

        public Builder(EnchantmentDefinition definition) {
            this.definition = definition;
        }

        @SuppressWarnings("unchecked")
        public <E> Builder withEffect(DataComponentType<List<TargetedConditionalEffect<E>>> type, EnchantmentTarget enchanted, EnchantmentTarget affected, E effect) {
            ((List<TargetedConditionalEffect<E>>) effects.computeIfAbsent(type, t -> new ArrayList<TargetedConditionalEffect<E>>())).add(new TargetedConditionalEffect<>(enchanted, affected, effect));
            return this;
        }

        /** The description is the translation key "enchantment.<namespace>.<path>". */
        public Enchantment build(Identifier id) {
            Map<DataComponentType<?>, List<?>> built = new LinkedHashMap<>();
            effects.forEach((type, list) -> built.put(type, List.copyOf(list)));
            return new Enchantment(Component.translatable("enchantment." + id.toString().replace(':', '.').replace('/', '.')), definition, built);
        }
    }
}

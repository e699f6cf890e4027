/*
 * Supplies three enchantments to Fabric data generation as dynamic registry entries. configure
 * builds each one to the same shape: weapon-enchantable items, weight 1, hand slot, anvil cost 5,
 * and a post-attack effect whose enchanted party is the attacker and whose affected party is the
 * victim. Only the maximum level and the effect class differ. register builds each enchantment
 * under its key's identifier and adds it.
 */
package com.raldelio.temporaldisjunction;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricDynamicRegistryProvider;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentTarget;
import net.minecraft.world.item.enchantment.LevelBasedValue;

public class EnchantmentGenerator extends FabricDynamicRegistryProvider {
    public EnchantmentGenerator(FabricPackOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        super(output, registriesFuture);
    }

    protected void configure(HolderLookup.Provider registries, Entries entries) {
        // dynamicCost(1, 10) gives a minimum cost of 1 plus 10 per level above the first, so level
        // 3 needs 21 and its maximum is 31; the effect amount is 0.4 plus 0.2 per level above the
        // first, 0.8 at level 3. The maximum level here is 100.
        this.register(entries, ModEnchantmentEffects.FIELD_EXTENSION, Enchantment.enchantment(Enchantment.definition(registries.lookupOrThrow(Registries.ITEM).getOrThrow(ItemTags.WEAPON_ENCHANTABLE), 1, 100, Enchantment.dynamicCost(1, 10), Enchantment.dynamicCost(1, 15), 5, new EquipmentSlotGroup[]{EquipmentSlotGroup.HAND})).withEffect(EnchantmentEffectComponents.POST_ATTACK, EnchantmentTarget.ATTACKER, EnchantmentTarget.VICTIM, new FieldExtensionEnchantmentEffect(LevelBasedValue.perLevel(0.4F, 0.2F))));
        // Same definition with a maximum level of 50.
        this.register(entries, ModEnchantmentEffects.TEMPORAL_INTENSITY, Enchantment.enchantment(Enchantment.definition(registries.lookupOrThrow(Registries.ITEM).getOrThrow(ItemTags.WEAPON_ENCHANTABLE), 1, 50, Enchantment.dynamicCost(1, 10), Enchantment.dynamicCost(1, 15), 5, new EquipmentSlotGroup[]{EquipmentSlotGroup.HAND})).withEffect(EnchantmentEffectComponents.POST_ATTACK, EnchantmentTarget.ATTACKER, EnchantmentTarget.VICTIM, new TemporalIntensityEnchantmentEffect(LevelBasedValue.perLevel(0.4F, 0.2F))));
        // Maximum level 1, so the costs and the amount never rise above their base values.
        this.register(entries, ModEnchantmentEffects.TEMPORAL_INSULATION, Enchantment.enchantment(Enchantment.definition(registries.lookupOrThrow(Registries.ITEM).getOrThrow(ItemTags.WEAPON_ENCHANTABLE), 1, 1, Enchantment.dynamicCost(1, 10), Enchantment.dynamicCost(1, 15), 5, new EquipmentSlotGroup[]{EquipmentSlotGroup.HAND})).withEffect(EnchantmentEffectComponents.POST_ATTACK, EnchantmentTarget.ATTACKER, EnchantmentTarget.VICTIM, new TemporalInsulationEnchantmentEffect(LevelBasedValue.perLevel(0.4F, 0.2F))));
    }

    private void register(Entries entries, ResourceKey<Enchantment> key, Enchantment.Builder builder, ResourceCondition... resourceConditions) {
        entries.add(key, builder.build(key.identifier()), resourceConditions);
    }

    /**
     * Label under which data generation reports this provider.
     */
    public String getName() {
        return "TemporalDisjunctionEnchantmentGenerator";
    }
}

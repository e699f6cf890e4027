/*
 * Builds one armor material constant and links it to the temporaldisjunction:temporal_insulator
 * equipment asset, which supplies its appearance.
 */
package com.raldelio.temporaldisjunction;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public class TemporalInsulatorSuitMaterial {

    public static final ResourceKey<EquipmentAsset> TEMPORAL_INSULATOR_SUIT_MATERIAL = ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("temporaldisjunction", "temporal_insulator"));
    public static final int BASE_DURABILITY = 15;
    /**
     * Arguments follow ArmorMaterial's order: base durability 15, which ArmorType scales per
     * piece; defense 3, 8, 6 and 3 from helmet to boots; enchantability 5; the netherite equip
     * sound; zero toughness and zero knockback resistance; and repair with items in the
     * netherite-armor repair tag.
     */
    public static final ArmorMaterial INSTANCE = new ArmorMaterial(
            BASE_DURABILITY,
            Map.of(
                    ArmorType.HELMET, 3,
                    ArmorType.CHESTPLATE, 8,
                    ArmorType.LEGGINGS, 6,
                    ArmorType.BOOTS, 3
            ),
            5,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            0.0f,
            0.0f,
            ItemTags.REPAIRS_NETHERITE_ARMOR,

            TEMPORAL_INSULATOR_SUIT_MATERIAL
    );
}

/*
 * Creates and registers the mod's items and adds them to three vanilla creative tabs, along with a
 * prebuilt enchanted MTDU stack. The item constants are registered while the class is initialized,
 * so calling initialize() both forces that registration and hooks the tab events. The tab contents
 * are built only later, when a tab is filled. The infinite stacks need a registry lookup because
 * enchantments are resolved from registries at runtime rather than held as constants.
 */
package com.raldelio.temporaldisjunction;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.equipment.ArmorType;

public class ModItems {
    /**
     * Stack limits: the ingot stacks to 64 and the fragment to 16, while the MTDU and the essence
     * stack to 1 each.
     */
    public static final Item TEMPORAL_INGOT = register("temporal_ingot", Item::new, new Item.Properties().stacksTo(64).rarity(Rarity.UNCOMMON));
    public static final Item MTDU = register("mtdu", MTDUItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    public static final Item TEMPORAL_FRAGMENT = register("temporal_fragment", Item::new, new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));
    public static final Item TEMPORAL_ESSENCE = register("temporal_essence", Item::new, new Item.Properties().stacksTo(1).rarity(Rarity.RARE));

    /**
     * Durability is the material's base value times the per-piece factor of ArmorType, so with a
     * base of 15 a helmet gets 165 and a chestplate 240.
     */
    public static final Item TEMPORAL_INSULATOR_HELMET = register("temporal_insulator_helmet", Item::new, new Item.Properties().humanoidArmor(TemporalInsulatorSuitMaterial.INSTANCE, ArmorType.HELMET).durability(ArmorType.HELMET.getDurability(TemporalInsulatorSuitMaterial.BASE_DURABILITY)).rarity(Rarity.RARE));
    public static final Item TEMPORAL_INSULATOR_CHESTPLATE = register("temporal_insulator_chestplate", Item::new, new Item.Properties().humanoidArmor(TemporalInsulatorSuitMaterial.INSTANCE, ArmorType.CHESTPLATE).durability(ArmorType.CHESTPLATE.getDurability(TemporalInsulatorSuitMaterial.BASE_DURABILITY)).rarity(Rarity.RARE));
    public static final Item TEMPORAL_INSULATOR_LEGGINGS = register("temporal_insulator_leggings", Item::new, new Item.Properties().humanoidArmor(TemporalInsulatorSuitMaterial.INSTANCE, ArmorType.LEGGINGS).durability(ArmorType.LEGGINGS.getDurability(TemporalInsulatorSuitMaterial.BASE_DURABILITY)).rarity(Rarity.RARE));
    public static final Item TEMPORAL_INSULATOR_BOOTS = register("temporal_insulator_boots", Item::new, new Item.Properties().humanoidArmor(TemporalInsulatorSuitMaterial.INSTANCE, ArmorType.BOOTS).durability(ArmorType.BOOTS.getDurability(TemporalInsulatorSuitMaterial.BASE_DURABILITY)).rarity(Rarity.RARE));

    public static void initialize() {
        // Register the modifyOutput event to add items to the ingredients creative tab
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.INGREDIENTS).register((creativeTab) -> {
            creativeTab.accept(ModItems.TEMPORAL_INGOT);
            creativeTab.accept(ModItems.TEMPORAL_FRAGMENT);
            creativeTab.accept(ModItems.TEMPORAL_ESSENCE);
        });

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).register((creativeTab) -> {
            creativeTab.accept(ModItems.MTDU);
            // The lookup comes from the tab's build context, so both enchantments are resolved
            // against the registries that are current when the tab contents are generated.
            creativeTab.accept(createInfiniteMTDUStack(creativeTab.getContext().holders()));
       });

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register((creativeTab) -> {
            creativeTab.accept(ModItems.TEMPORAL_INSULATOR_HELMET);
            creativeTab.accept(ModItems.TEMPORAL_INSULATOR_CHESTPLATE);
            creativeTab.accept(ModItems.TEMPORAL_INSULATOR_LEGGINGS);
            creativeTab.accept(ModItems.TEMPORAL_INSULATOR_BOOTS);
        });

    }

    /**
     * The key is set on the properties before the factory runs, because the item constructor reads
     * its id from them; the item is then registered under that same key and returned.
     */
    public static Item register(String name, Function<Item.Properties, Item> itemFactory, Item.Properties settings) {
        ResourceKey<Item> registryKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("temporaldisjunction", name));
        Item item = itemFactory.apply(settings.setId(registryKey));
        return Registry.register(BuiltInRegistries.ITEM, registryKey, item);
    }

    private static ResourceKey<CreativeModeTab> vanillaTab(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
    }


    public static ItemStack createInfiniteMTDUStack(HolderLookup.Provider lookup) {
        return createInfiniteStack(MTDU, "Infinite MTDU", lookup);
    }

    /**
     * Works like the MTDU variant but takes any item and gives it a different display name.
     */
    public static ItemStack createInfiniteTDUStack(Item item, HolderLookup.Provider lookup) {
        return createInfiniteStack(item, "Infinite TDU", lookup);
    }

    /**
     * Gives the stack a literal custom name and level 100 of both Temporal Intensity and Field
     * Extension. The levels are written straight onto the stack rather than through an anvil or
     * enchanting table, so the enchantments' usual maximum levels do not limit them.
     */
    private static ItemStack createInfiniteStack(Item item, String name, HolderLookup.Provider lookup) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));

        addEnchantment(stack, lookup, ModEnchantmentEffects.TEMPORAL_INTENSITY, 100);
        addEnchantment(stack, lookup, ModEnchantmentEffects.FIELD_EXTENSION, 100);

        return stack;
    }

    /**
     * Resolves the key to a registry holder through EnchantmentUtils using the given lookup, then
     * enchants the stack at the given level.
     */
    private static void addEnchantment(ItemStack stack, HolderLookup.Provider lookup, ResourceKey<Enchantment> enchantmentKey, int level) {
        Holder<Enchantment> enchantment = EnchantmentUtils.getEnchantmentRegistryEntry(lookup, enchantmentKey);
        stack.enchant(enchantment, level);
    }

}

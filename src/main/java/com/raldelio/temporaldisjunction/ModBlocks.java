package com.raldelio.temporaldisjunction;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Static block fields register each block and its block item when this class is first loaded,
 * the same way ModItems registers items.
 */
public class ModBlocks {
    /**
     * Static fields initialize top to bottom, so each block and its item register in this order
     * the first time the class is touched.
     */
    public static final Block TEMPORAL_BLOCK = register("temporal_block", Block::new, BlockBehaviour.Properties.of().strength(5.0f, 6.0f).requiresCorrectToolForDrops(), Rarity.UNCOMMON);
    public static final Block TEMPORAL_ORE = register("temporal_ore", Block::new, BlockBehaviour.Properties.of().strength(3.0f, 9.0f).requiresCorrectToolForDrops(), Rarity.UNCOMMON);
    /**
     * Unlike the other two, this block drops without needing the correct tool.
     */
    public static final TemporalDisjunctionUnitBlock TEMPORAL_DISJUNCTION_UNIT_BLOCK = register("temporal_disjunction_unit", TemporalDisjunctionUnitBlock::new, BlockBehaviour.Properties.of().strength(5.0f, 6.0f), Rarity.EPIC);

    /**
     * This adds the block items to vanilla creative tabs. Registration happens in the static
     * fields, not here.
     */
    public static void initialize() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS).register((creativeTab) -> {
            creativeTab.accept(ModBlocks.TEMPORAL_BLOCK);
        });

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.NATURAL_BLOCKS).register((creativeTab) -> {
            creativeTab.accept(ModBlocks.TEMPORAL_ORE);
        });

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).register((creativeTab) -> {
            creativeTab.accept(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK);
            // The second entry comes from ModItems.createInfiniteTDUStack, which is given the
            // tab's registry lookup.
            creativeTab.accept(ModItems.createInfiniteTDUStack(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK.asItem(), creativeTab.getContext().holders()));
        });
    }

    /**
     * setId has to be called on the properties before the factory builds the block; the block item
     * is registered under the same name.
     */
    public static <T extends Block> T register(String name, Function<BlockBehaviour.Properties, T> blockFactory, BlockBehaviour.Properties settings, Rarity rarity) {
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("temporaldisjunction", name));
        T block = blockFactory.apply(settings.setId(blockKey));
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("temporaldisjunction", name));
        // useBlockDescriptionPrefix names the item with the block's translation key. The item
        // shares the block's path.
        Registry.register(BuiltInRegistries.ITEM, itemKey, new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix().rarity(rarity)));
        // The item is registered first. Registry.register returns the block, so callers get the
        // registered instance.
        return Registry.register(BuiltInRegistries.BLOCK, blockKey, block);
    }
}

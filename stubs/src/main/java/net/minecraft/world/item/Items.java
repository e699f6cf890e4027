// Stand-in for Minecraft's Items: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Items {
    public static final Item AIR = item("air");
    public static final Item ENCHANTED_BOOK = item("enchanted_book");
    public static final Item COMMAND_BLOCK = item("command_block");
    public static final Item CHAIN_COMMAND_BLOCK = item("chain_command_block");
    public static final Item REPEATING_COMMAND_BLOCK = item("repeating_command_block");
    public static final Item COPPER_BLOCK = item("copper_block");
    public static final Item OXIDIZED_COPPER = item("oxidized_copper");
    public static final Item DIAMOND_BLOCK = item("diamond_block");
    public static final Item NETHERITE_BLOCK = item("netherite_block");
    public static final Item AMETHYST_BLOCK = item("amethyst_block");
    public static final Item REDSTONE_BLOCK = item("redstone_block");
    public static final Item OBSERVER = item("observer");
    public static final Item REPEATER = item("repeater");
    public static final Item IRON_CHAIN = item("iron_chain");
    public static final Item CLOCK = item("clock");
    public static final Item RECOVERY_COMPASS = item("recovery_compass");
    public static final Item ECHO_SHARD = item("echo_shard");
    public static final Item ENDER_EYE = item("ender_eye");

    /**
     * Every entry here, block items included, is a plain Item with default properties; in the
     * game, entries such as copper_block or observer are BlockItems for their blocks.
     */
    private static Item item(String name) {
        // Registered like the game's own items, so their ids can be looked up.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
    }
}

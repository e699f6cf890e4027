// Stand-in for Minecraft's BuiltInLootTables: only what this mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class BuiltInLootTables {
    public static final ResourceKey<LootTable> END_CITY_TREASURE = key("chests/end_city_treasure");
    public static final ResourceKey<LootTable> DESERT_PYRAMID = key("chests/desert_pyramid");
    public static final ResourceKey<LootTable> STRONGHOLD_LIBRARY = key("chests/stronghold_library");
    public static final ResourceKey<LootTable> WOODLAND_MANSION = key("chests/woodland_mansion");
    public static final ResourceKey<LootTable> RUINED_PORTAL = key("chests/ruined_portal");
    public static final ResourceKey<LootTable> BASTION_TREASURE = key("chests/bastion_treasure");
    public static final ResourceKey<LootTable> ANCIENT_CITY = key("chests/ancient_city");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD_RARE = key("chests/trial_chambers/reward_rare");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD_UNIQUE = key("chests/trial_chambers/reward_unique");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD_OMINOUS_RARE = key("chests/trial_chambers/reward_ominous_rare");
    public static final ResourceKey<LootTable> TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE = key("chests/trial_chambers/reward_ominous_unique");

    private static ResourceKey<LootTable> key(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
    }
}

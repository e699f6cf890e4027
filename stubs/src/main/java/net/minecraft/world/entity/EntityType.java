// Stand-in for Minecraft's EntityType: only what this mod calls.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Creating a type gives a plain Mob for WARDEN and IRON_GOLEM here, not a Warden or IronGolem
 * object as in the game, so instanceof tests for those classes fail on entities made this way.
 */
public class EntityType<T extends Entity> {
    // Players are not created through their type, as in the game.
    public static final EntityType<Player> PLAYER = new EntityType<>("player", (type, level) -> null, false);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", ItemEntity::new, false);
    public static final EntityType<Mob> WARDEN = new EntityType<>("warden", Mob::new, true);
    public static final EntityType<Mob> IRON_GOLEM = new EntityType<>("iron_golem", Mob::new, true);

    private final String name;
    private final EntityFactory<T> factory;
    private final Optional<ResourceKey<LootTable>> lootTable;

    public EntityType(String name, EntityFactory<T> factory, boolean hasLootTable) {
        this.name = name;
        this.factory = factory;
        this.lootTable = hasLootTable
                ? Optional.of(ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("entities/" + name)))
                : Optional.empty();
    }

    /**
     * Here the spawn reason is ignored and there is no feature check; the game returns null for a
     * type that the level's enabled features leave out.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() { return lootTable; }

    public Component getDescription() { return Component.translatable("entity.minecraft." + name); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

/*
 * Checks what the mod adds to built-in loot tables by firing the loot-table modify event on an
 * empty builder and reading back the pools it gains. Each test goes through modify, then uses
 * chance and enchants to unpack a pool, so both helpers assume the pool's first condition or first
 * function has the expected type. Vanilla tables on the mod's list get pools, while a data-pack
 * table and an unlisted vanilla table get none.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.SetEnchantmentsFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

/** J2: the mod's pools are added to built-in loot tables through LootTableEvents.MODIFY. */
class LootTest extends HostTestBase {

	/**
	 * Starting from an empty builder means every pool in the result came from the mod's listeners,
	 * so pool counts measure only its additions. The server's registry access is passed so
	 * listeners can look up enchantments.
	 */
	private List<LootPool> modify(ResourceKey<LootTable> table, LootTableSource source) {
		LootTable.Builder builder = LootTable.lootTable();
		LootTableEvents.MODIFY.invoker().modifyLootTable(table, builder, source, host.server.registryAccess());
		return builder.build().pools();
	}

	private static float chance(LootPool pool) {
		// The cast is unchecked: a pool whose first condition is not a random-chance condition
		// throws here, which fails the test.
		return ((LootItemRandomChanceCondition) pool.conditions().get(0)).probability();
	}

	private static boolean enchants(LootPool pool, ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key) {
		// Reads only the first entry's first function and the first key its map iterator yields,
		// so a function setting several enchantments is judged by that one key alone.
		return ((SetEnchantmentsFunction) pool.entries().get(0).functions().get(0)).enchantments().keySet().iterator().next().is(key);
	}

	@Test
	void wardenDropsTemporalEssence() {
		List<LootPool> pools = modify(EntityType.WARDEN.getDefaultLootTable().orElseThrow(), LootTableSource.VANILLA);
		assertEquals(1, pools.size());
		assertSame(ModItems.TEMPORAL_ESSENCE, pools.get(0).entries().get(0).item());
		assertEquals(0.1f, chance(pools.get(0)));
	}

	@Test
	void chestsGetEnchantedBooksWithTheirChances() {
		List<LootPool> city = modify(BuiltInLootTables.ANCIENT_CITY, LootTableSource.VANILLA);
		assertEquals(1, city.size());
		assertSame(Items.ENCHANTED_BOOK, city.get(0).entries().get(0).item());
		assertTrue(enchants(city.get(0), ModEnchantmentEffects.TEMPORAL_INSULATION));

		List<LootPool> ominous = modify(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE, LootTableSource.VANILLA);
		assertEquals(4, ominous.size());
		assertEquals(List.of(0.1f, 0.33f, 0.33f, 0.33f), ominous.stream().map(LootTest::chance).toList());
		// Index 2 is the third of the four ominous pools, the first of the two with chance 0.33
		// that follow the 0.33 at index 1.
		LootPool intensity = ominous.get(2);
		assertTrue(enchants(intensity, ModEnchantmentEffects.TEMPORAL_INTENSITY));
		assertEquals(50, intensity.entries().size());
		// Weights fall from the first entry to the last, and the last has weight 1, so earlier
		// entries are drawn more often.
		assertTrue(intensity.entries().get(0).weight() > intensity.entries().get(49).weight());
		assertEquals(1, intensity.entries().get(49).weight());
		assertTrue(enchants(ominous.get(3), ModEnchantmentEffects.FIELD_EXTENSION));

		// Only the first pool's chance is checked for the desert pyramid.
		assertEquals(0.1f, chance(modify(BuiltInLootTables.DESERT_PYRAMID, LootTableSource.VANILLA).get(0)));
	}

	@Test
	void dataPackTablesAreLeftAlone() {
		// Same key as the vanilla ancient city table but from a data pack, and nothing is added.
		// The next line shows that a vanilla table the mod does not list also stays empty.
		assertEquals(List.of(), modify(BuiltInLootTables.ANCIENT_CITY, LootTableSource.DATA_PACK));
		assertEquals(List.of(), modify(ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon")), LootTableSource.VANILLA));
	}
}

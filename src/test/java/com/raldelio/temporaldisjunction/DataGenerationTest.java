/*
 * Runs the host's data generation and turns each generated recipe and block loot table into a map
 * of the same shape as the game's JSON. It then compares the whole set, keyed by its path under
 * data/, with the recipe and loot table JSON files on the test classpath. Both sides become Gson
 * trees, so the comparison is between JSON values and not Java types. The generated enchantments
 * are checked for their maximum level only.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import host.ExampleHost;
import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * J16: the fabric-datagen entrypoint, run by the host, generates the recipes and block loot tables that ship as data
 * (the same ids, the same content in the game's JSON form) and the enchantments.
 */
class DataGenerationTest extends HostTestBase {
	/**
	 * One Gson instance turns the built maps into JSON trees so they can equal the trees parsed
	 * from the shipped files.
	 */
	private static final Gson GSON = new Gson();

	@Test
	void generatesTheShippedRecipesLootAndEnchantments() throws Exception {
		FabricPackOutput out = ExampleHost.generateData();
		// Sorted keys make a failing assertEquals print both maps in the same order.
		Map<String, JsonElement> generated = new TreeMap<>();
		// A recipe with id a:b is filed as "a/recipe/b.json".
		out.recipes().forEach((key, recipe) -> generated.put(file(key.identifier(), "recipe/"), GSON.toJsonTree(json(recipe))));
		// Loot tables are keyed by their block's registry id under loot_table/blocks/.
		out.blockLootTables().forEach((block, table) -> generated.put(file(BuiltInRegistries.BLOCK.getKey(block), "loot_table/blocks/"), GSON.toJsonTree(json(table))));

		Path data = Path.of(getClass().getResource("/data").toURI());
		Map<String, JsonElement> shipped = new TreeMap<>();
		try (Stream<Path> files = Files.walk(data)) {
			// Only JSON files under a recipe or loot_table folder are read; other shipped data
			// takes no part.
			for (Path file : files.filter(f -> f.toString().matches(".*/(recipe|loot_table)/.*\\.json")).toList()) {
				shipped.put(data.relativize(file).toString(), JsonParser.parseString(Files.readString(file)));
			}
		}
		// The maps must match exactly, so a shipped file with no generated twin fails, and so does
		// a generated entry with no shipped file.
		assertEquals(shipped, generated);

		// The three enchantments must top out at 100, 50 and 1.
		assertEquals(100, ((Enchantment) out.registryEntries().get(ModEnchantmentEffects.FIELD_EXTENSION)).definition().maxLevel());
		assertEquals(50, ((Enchantment) out.registryEntries().get(ModEnchantmentEffects.TEMPORAL_INTENSITY)).definition().maxLevel());
		assertEquals(1, ((Enchantment) out.registryEntries().get(ModEnchantmentEffects.TEMPORAL_INSULATION)).definition().maxLevel());
	}

	/** Where an entry with this id ships, under data/. */
	private static String file(Identifier id, String folder) {
		// With id a:b and folder "recipe/" this gives "a/recipe/b.json"; the folder must end with
		// a slash.
		return id.getNamespace() + "/" + folder + id.getPath() + ".json";
	}

	private static String id(Item item) {
		// The full registry id, namespace included.
		return BuiltInRegistries.ITEM.getKey(item).toString();
	}

	/** A generated recipe in the game's JSON form. */
	private static Map<String, ?> json(Recipe<?> recipe) {
		// Map.of throws on a null value, so the group of each recipe must be present.
		return switch (recipe) {
			case ShapedRecipe shaped -> Map.of("type", "minecraft:crafting_shaped", "group", shaped.group(), "pattern", shaped.pattern(),
					"key", shaped.key().entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toString(), e -> id(e.getValue()))),
					"result", json(shaped.result()));
			case ShapelessRecipe shapeless -> Map.of("type", "minecraft:crafting_shapeless", "group", shapeless.group(),
					"ingredients", shapeless.ingredients().stream().map(DataGenerationTest::id).toList(), "result", json(shapeless.result()));
			// Any other recipe type fails the test and names the recipe.
			default -> throw new AssertionError(recipe);
		};
	}

	private static Map<String, ?> json(ItemStack stack) {
		// The count is written always, even when it is 1.
		return Map.of("id", id(stack.getItem()), "count", stack.getCount());
	}

	/** A generated block loot table in the game's JSON form. */
	private static Map<String, ?> json(LootTable table) {
		return Map.of("type", "minecraft:block", "pools", table.pools().stream().map(DataGenerationTest::json).toList());
	}

	private static Map<String, ?> json(LootPool pool) {
		// Pool functions have no place in this form, so the test asserts there are none rather
		// than dropping them.
		assertTrue(pool.functions().isEmpty());
		// Constant rolls become a bare number, and uniform rolls become an object with type, min
		// and max.
		return Map.of("rolls", switch (pool.rolls()) {
			case ConstantValue constant -> constant.value();
			case UniformGenerator uniform -> Map.of("type", "minecraft:uniform", "min", uniform.min(), "max", uniform.max());
			default -> throw new AssertionError(pool.rolls());
		}, "entries", pool.entries().stream().map(entry -> {
			// Each entry must have weight 1 and no functions, the only case the item form written
			// here covers.
			assertTrue(entry.weight() == 1 && entry.functions().isEmpty());
			return Map.of("type", "minecraft:item", "name", id(entry.item()));
		}).toList(), "conditions", pool.conditions().stream().map(condition -> {
			// Every condition must be an explosion condition, written as survives_explosion.
			assertInstanceOf(ExplosionCondition.class, condition);
			return Map.of("condition", "minecraft:survives_explosion");
		}).toList());
	}
}

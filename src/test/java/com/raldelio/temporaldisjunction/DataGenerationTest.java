package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.enchantment.Enchantment;

/** J16: the fabric-datagen entrypoint named in fabric.mod.json generates recipes, block loot and enchantments. */
class DataGenerationTest extends HostTestBase {

	private static ResourceKey<net.minecraft.world.item.crafting.Recipe<?>> recipe(String path) {
		return ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("temporaldisjunction", path));
	}

	@Test
	void generatesRecipesLootAndEnchantments(@TempDir Path output) throws Exception {
		FabricDataGenerator generator = new FabricDataGenerator(output);
		try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			String entrypoint = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints")
					.getAsJsonArray("fabric-datagen").get(0).getAsString();
			((DataGeneratorEntrypoint) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeDataGenerator(generator);
		}
		generator.run();
		FabricPackOutput out = generator.getOutput();

		ItemStack fragments = ((ShapelessRecipe) out.recipes().get(recipe("temporal_fragment"))).result();
		assertSame(ModItems.TEMPORAL_FRAGMENT, fragments.getItem());
		assertEquals(9, fragments.getCount());
		assertNotNull(out.recipes().get(recipe("temporal_ingot_from_fragments")));
		ShapedRecipe tdu = (ShapedRecipe) out.recipes().get(recipe("temporal_disjunction_unit"));
		assertSame(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK.asItem(), tdu.result().getItem());
		assertSame(ModBlocks.TEMPORAL_BLOCK.asItem(), tdu.key().get('T'));

		assertSame(ModItems.TEMPORAL_FRAGMENT, out.blockLootTables().get(ModBlocks.TEMPORAL_ORE).pools().getFirst().entries().getFirst().item());
		assertSame(ModBlocks.TEMPORAL_BLOCK.asItem(), out.blockLootTables().get(ModBlocks.TEMPORAL_BLOCK).pools().getFirst().entries().getFirst().item());

		assertEquals(100, ((Enchantment) out.registryEntries().get(ModEnchantmentEffects.FIELD_EXTENSION)).definition().maxLevel());
		assertEquals(50, ((Enchantment) out.registryEntries().get(ModEnchantmentEffects.TEMPORAL_INTENSITY)).definition().maxLevel());
		assertEquals(1, ((Enchantment) out.registryEntries().get(ModEnchantmentEffects.TEMPORAL_INSULATION)).definition().maxLevel());
	}
}

/*
 * Checks that startup registered the mod's content in the game registries, its ore feature in the
 * biome modifications, its packet types and a server handler, and its creative tab additions. has
 * looks names up under the temporaldisjunction namespace. The tab test fires the tab modify event
 * on an empty output, so it sees only what the mod adds.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.InProcessNetworking;
import com.raldelio.temporaldisjunction.packets.MTDUSyncC2SPacket;
import com.raldelio.temporaldisjunction.packets.RegionUpdateS2CPacket;
import com.raldelio.temporaldisjunction.packets.WriteMemoryC2SPacket;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.GenerationStep;

/** J1: onInitialize, called by the host from fabric.mod.json, registers the mod's content. */
class StartupTest extends HostTestBase {

	private static boolean has(Registry<?> registry, String path) {
		// Only the temporaldisjunction namespace is searched, so a vanilla entry with the same
		// path never matches.
		return registry.containsKey(Identifier.fromNamespaceAndPath("temporaldisjunction", path));
	}

	@Test
	void everythingIsRegistered() {
		for (String item : List.of("temporal_ingot", "mtdu", "temporal_fragment", "temporal_essence", "temporal_insulator_helmet",
				"temporal_insulator_chestplate", "temporal_insulator_leggings", "temporal_insulator_boots",
				"temporal_block", "temporal_ore", "temporal_disjunction_unit")) {
			// The item name is the failure message, so a failure names the missing item.
			assertTrue(has(BuiltInRegistries.ITEM, item), item);
		}
		assertTrue(has(BuiltInRegistries.BLOCK, "temporal_disjunction_unit"));
		assertTrue(has(BuiltInRegistries.BLOCK, "temporal_ore"));
		assertTrue(has(BuiltInRegistries.BLOCK_ENTITY_TYPE, "temporal_disjunction_unit"));
		assertTrue(has(BuiltInRegistries.SOUND_EVENT, "register"));
		assertTrue(has(BuiltInRegistries.MOB_EFFECT, "temporal_insulation"));
		assertTrue(has(BuiltInRegistries.DATA_COMPONENT_TYPE, "time_multiplier"));
		assertTrue(has(BuiltInRegistries.ENCHANTMENT_ENTITY_EFFECT_TYPE, "temporal_insulation_enchantment_effect"));
		// The ore counts only if it is added at the underground ores step; the feature key alone
		// does not match.
		assertTrue(BiomeModifications.FEATURE_ADDITIONS.stream().anyMatch(addition -> addition.placedFeature().equals(ModOreFeatures.TEMPORAL_ORE_PLACED_KEY)
				&& addition.step() == GenerationStep.Decoration.UNDERGROUND_ORES));

		assertNotNull(PayloadTypeRegistry.serverboundPlay().get(MTDUSyncC2SPacket.ID));
		assertNotNull(PayloadTypeRegistry.clientboundPlay().get(RegionUpdateS2CPacket.ID));
		// Checks that a server-side handler is installed, not only that the payload type exists.
		assertTrue(InProcessNetworking.SERVER_HANDLERS.containsKey(WriteMemoryC2SPacket.ID));
	}

	@Test
	void creativeTabsGetTheModsItems() {
		// A fresh output starts empty, so the size of 4 counts only the mod's additions.
		FabricCreativeModeTabOutput redstone = new FabricCreativeModeTabOutput(new CreativeModeTab.ItemDisplayParameters(host.server.registryAccess()));
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).invoker().modifyOutput(redstone);
		List<ItemStack> stacks = redstone.getStacks();
		assertEquals(4, stacks.size());
		assertTrue(stacks.get(0).is(ModItems.MTDU));
		ItemStack infinite = stacks.get(1);
		// The second stack carries level 100 of both enchantments; its item type is not checked.
		assertEquals(100, EnchantmentUtils.getLevel(infinite, ModEnchantmentEffects.TEMPORAL_INTENSITY));
		assertEquals(100, EnchantmentUtils.getLevel(infinite, ModEnchantmentEffects.FIELD_EXTENSION));
		assertTrue(stacks.get(2).is(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK.asItem()));
		// The fourth stack carries level 100 of Field Extension.
		assertEquals(100, EnchantmentUtils.getLevel(stacks.get(3), ModEnchantmentEffects.FIELD_EXTENSION));
	}
}

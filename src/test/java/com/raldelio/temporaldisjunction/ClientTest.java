package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.raldelio.temporaldisjunction.packets.RegionEnqueueS2CPacket;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.impl.networking.InProcessNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** J11, J17, J18, J23: the client side, started from fabric.mod.json's client entrypoint. */
class ClientTest extends HostTestBase {

	@Test
	void fieldChangesReachTheClient() {
		assertTrue(InProcessNetworking.CLIENT_HANDLERS.containsKey(RegionEnqueueS2CPacket.ID));
		run("tempoGenerate 0 60 0 10 70 10 2.0 synced");
		DisjunctionFieldClient field = TemporalDisjunctionUnitClient.queryRegionClient("synced");
		assertEquals(new AABB(0, 60, 0, 10, 70, 10), field.box);
		assertEquals(2.0f, TemporalDisjunctionUnitClient.getTimeMultiplierClientOf(new Vec3(5, 65, 5)));

		run("tempoSetBounds 20 60 20 30 70 30 synced", "tempoSetTimeMultiplier 0.5 synced");
		assertEquals(new AABB(20, 60, 20, 30, 70, 30), TemporalDisjunctionUnitClient.queryRegionClient("synced").box);
		assertEquals(0.5f, TemporalDisjunctionUnitClient.getTimeMultiplierClientOf(new Vec3(25, 65, 25)));
		assertEquals(1.0f, TemporalDisjunctionUnitClient.getTimeMultiplierClientOf(new Vec3(5, 65, 5)));

		run("tempoDelete synced");
		assertNull(TemporalDisjunctionUnitClient.queryRegionClient("synced"));
	}

	private static List<String> tooltip(ItemStack stack) {
		List<Component> lines = new ArrayList<>();
		ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
		return lines.stream().map(Component::getString).toList();
	}

	@Test
	void tooltipsOfTheModsItems() {
		assertEquals(List.of("Mobile Temporal Disjunction Unit", "Use in the off hand to start or stop a field",
				"Use in the main hand to open its settings", "Permanent temporal insulation"), tooltip(new ItemStack(ModItems.MTDU)));
		assertEquals(List.of("Permanent temporal insulation"), tooltip(new ItemStack(ModItems.TEMPORAL_INSULATOR_BOOTS)));
		assertEquals(List.of(), tooltip(new ItemStack(Items.ENCHANTED_BOOK)));
	}

	@Test
	void clientStatsCommandRunsOnTheClient() {
		run("tempoGenerate 0 60 0 10 70 10 2.0 counted");
		List<String> out = run("tempoClientStats");
		assertTrue(out.stream().anyMatch(line -> line.startsWith("Total Disjunction Field Indices (Client)")), out::toString);
		assertFalse(out.contains("Not enough permission to execute the command"));
	}
}

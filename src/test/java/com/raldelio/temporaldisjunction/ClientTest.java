/*
 * Runs commands through the host and checks what the client side of the mod sees. It covers the
 * client's copy of each field's box and multiplier after it is generated, edited and deleted, and
 * the outline drawn in the translucent-terrain render event. It also covers the lines the tooltip
 * event adds to the mod's items and the counts printed by the client stats command. Each test
 * starts on the fresh world HostTestBase gives it, so field names can repeat across tests.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** J11, J17, J18, J23: the client side, started from fabric.mod.json's client entrypoint. */
class ClientTest extends HostTestBase {

	@Test
	void fieldChangesReachTheClient() {
		// The field spans x and z 0 to 10 and y 60 to 70 at rate 2.0, and the point (5, 65, 5)
		// lies inside it, so the client reads 2.0 there.
		run("tempoGenerate 0 60 0 10 70 10 2.0 synced");
		DisjunctionFieldClient field = TemporalDisjunctionUnitClient.queryRegionClient("synced");
		assertEquals(new AABB(0, 60, 0, 10, 70, 10), field.box);
		assertEquals(2.0f, TemporalDisjunctionUnitClient.getTimeMultiplierClientOf(new Vec3(5, 65, 5)));

		// After both commands the box sits at 20 to 30, so (25, 65, 25) reads 0.5 while the old
		// centre (5, 65, 5) is in no field and reads the normal rate 1.0.
		run("tempoSetBounds 20 60 20 30 70 30 synced", "tempoSetTimeMultiplier 0.5 synced");
		assertEquals(new AABB(20, 60, 20, 30, 70, 30), TemporalDisjunctionUnitClient.queryRegionClient("synced").box);
		assertEquals(0.5f, TemporalDisjunctionUnitClient.getTimeMultiplierClientOf(new Vec3(25, 65, 25)));
		assertEquals(1.0f, TemporalDisjunctionUnitClient.getTimeMultiplierClientOf(new Vec3(5, 65, 5)));

		// The delete must reach the client too, which then no longer finds the name.
		run("tempoDelete synced");
		assertNull(TemporalDisjunctionUnitClient.queryRegionClient("synced"));
	}

	@Test
	void onlyTheFieldsOfTheClientsDimensionAreDrawnAtTheirSize() {
		run("tempoGenerate 0 60 0 10 70 10 2.0 drawn");
		// The player moves to the Nether before the second field is made with the same box, so the
		// two fields lie in different dimensions and only one of them should be drawn.
		host.player.teleportTo(host.server.getLevel(Level.NETHER), 0, 64, 0, Set.of(), 0, 0, false);
		run("tempoGenerate 0 60 0 10 70 10 2.0 elsewhere");
		List<Vec3> vertices = new ArrayList<>();
		// Records only vertex positions; the colour call returns the recorder so chained vertex
		// calls keep working.
		VertexConsumer recorder = new VertexConsumer() {
			@Override
			public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
				vertices.add(new Vec3(x, y, z));
				return this;
			}

			@Override
			public VertexConsumer setColor(float red, float green, float blue, float alpha) {
				return this;
			}
		};
		// Fires the render event with a context that gives a fresh pose stack and a buffer source
		// handing out the recorder for every render type.
		LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.invoker().beforeTranslucentTerrain(new LevelRenderContext() {
			public GameRenderer gameRenderer() { return Minecraft.getInstance().gameRenderer; }
			public PoseStack poseStack() { return new PoseStack(); }
			public MultiBufferSource bufferSource() { return renderType -> recorder; }
		});
		// 24 vertices fit a single box outline of 12 edges at two vertices each.
		assertEquals(24, vertices.size());
		// Maxima of 10.01 and 70.01 against box edges of 10 and 70 mean the outline is drawn 0.01
		// outside the field's box.
		assertEquals(10.01, vertices.stream().mapToDouble(v -> v.x).max().orElseThrow(), 1e-4);
		assertEquals(70.01, vertices.stream().mapToDouble(v -> v.y).max().orElseThrow(), 1e-4);
	}

	/**
	 * Fires the tooltip event on an empty list and returns the text of each line the listeners
	 * added.
	 */
	private static List<String> tooltip(ItemStack stack) {
		List<Component> lines = new ArrayList<>();
		ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
		return lines.stream().map(Component::getString).toList();
	}

	@Test
	void tooltipsOfTheModsItems() {
		assertEquals(List.of("Mobile Temporal Disjunction Unit", "Use in the off hand to start or stop a field",
				"Use in the main hand to open its settings", "Permanent temporal insulation"), tooltip(new ItemStack(ModItems.MTDU)));
		// The boots get only the insulation line, and an item that is not the mod's, such as an
		// enchanted book, gets nothing.
		assertEquals(List.of("Permanent temporal insulation"), tooltip(new ItemStack(ModItems.TEMPORAL_INSULATOR_BOOTS)));
		assertEquals(List.of(), tooltip(new ItemStack(Items.ENCHANTED_BOOK)));
	}

	@Test
	void clientStatsCountTheClientsIndexAndTheRewindTicks() {
		// One cell for "counted", four for "wide" (which also covers counted's), plus one id and one lock each.
		run("tempoGenerate 0 60 0 10 70 10 2.0 counted", "tempoGenerate -5 60 -5 5 70 5 1.0 wide", "fieldTime set noon counted");
		List<String> out = run("tempoClientStats");
		// The stats lines are checked by exact text, so any change in their wording fails here.
		assertTrue(out.contains("Total Disjunction Field Indices (Client) 8"), out::toString);
		assertTrue(out.contains("map 10:1"), out::toString);
	}
}

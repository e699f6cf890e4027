/*
 * Drives the MTDU and TDU settings screens on the client by finding their widgets and pressing
 * them, then checks what reaches the server or the block entity. boxes and widget locate controls
 * by type, order and label, and TduBlockTest reuses them, so the order of edit boxes on both
 * screens matters to these tests. The last test checks that a registry list still shows its first
 * row after a resize.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.protocol.game.ServerboundSetStructureBlockPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/** J19, J20: the MTDU and TDU screens edit their settings and send them. */
class ScreenTest extends HostTestBase {

	/**
	 * Returns edit boxes in the order the screen added them; tests index into this list, so adding
	 * or moving a box shifts every index.
	 */
	static List<EditBox> boxes(Screen screen) {
		return screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
	}

	static <T extends AbstractWidget> T widget(Screen screen, Class<T> type, String label) {
		// Matches the message text exactly and fails through orElseThrow if nothing matches;
		// labels such as gui.done show that keys come back untranslated here.
		return screen.children().stream().filter(type::isInstance).map(type::cast)
				.filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
	}

	@Test
	void mtduScreenOpensFromTheMainHandAndSendsItsSettings() {
		Minecraft client = Minecraft.getInstance();
		ItemStack serverStack = new ItemStack(ModItems.MTDU);
		// The stack is set on both sides: the client's copy opens the screen, and the server's
		// copy receives what Done sends.
		host.player.setItemSlot(EquipmentSlot.MAINHAND, serverStack);
		client.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MTDU));
		UseItemCallback.EVENT.invoker().interact(client.player, client.level, InteractionHand.MAIN_HAND);
		Screen screen = client.screen;
		assertInstanceOf(MTDUScreen.class, screen);
		// Lays out the widgets at a fixed 400 by 240 so they can be found.
		screen.init(client, 400, 240);

		List<EditBox> boxes = boxes(screen);
		// Box 0 is the multiplier, showing 1.0 on a fresh stack; box 1 is the x offset and box 4
		// the x size, as OFFSET 1@0@0 and SIZE 4@3@3 below show.
		assertEquals("1.0", boxes.get(0).getValue());
		boxes.get(0).setValue("0.5");
		boxes.get(1).setValue("1");
		boxes.get(4).setValue("4");
		screen.children().stream().filter(CycleButton.class::isInstance).map(CycleButton.class::cast)
				.filter(b -> b.getValue() instanceof Mirror).findFirst().orElseThrow().onPress();
		widget(screen, Button.class, "90").onPress();
		// The pressed rotation button is disabled, marking it as the current choice.
		assertFalse(widget(screen, Button.class, "90").active);
		widget(screen, Button.class, "gui.done").onPress();

		assertNull(client.screen);
		assertEquals(0.5f, serverStack.get(ModComponents.TIME_MULTIPLIER));
		// Offsets and sizes are stored as x@y@z strings, and untouched axes keep 0 for the offset
		// and 3 for the size.
		assertEquals("1@0@0", serverStack.get(ModComponents.OFFSET));
		assertEquals("4@3@3", serverStack.get(ModComponents.SIZE));
		assertEquals("LEFT_RIGHT", serverStack.get(ModComponents.MIRROR));
		assertEquals("CLOCKWISE_90", serverStack.get(ModComponents.ROTATION));
	}

	@Test
	void tduScreenSendsTheBlocksSettingsAndCancelRestoresThem() {
		Minecraft client = Minecraft.getInstance();
		// Built without a level; the screen edits this block entity directly.
		TemporalDisjunctionUnitBlockEntity tdu = new TemporalDisjunctionUnitBlockEntity(new BlockPos(5, 64, 5), ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK.defaultBlockState());
		TemporalDisjunctionUnitScreen screen = new TemporalDisjunctionUnitScreen(tdu, client.player);
		client.setScreen(screen);
		screen.init(client, 400, 240);
		boxes(screen).get(0).setValue("2.5");
		boxes(screen).get(5).setValue("7");
		widget(screen, Button.class, "180").onPress();
		widget(screen, Button.class, "gui.done").onPress();

		// The TDU screen sends the vanilla structure-block packet: name carries the multiplier
		// text and data tags the sender as tdu@ plus the player's UUID.
		ServerboundSetStructureBlockPacket sent = (ServerboundSetStructureBlockPacket) client.getConnection().sentPackets().getLast();
		assertEquals("2.5", sent.name());
		// Box 5 is the y size, so the size becomes 3, 7, 3.
		assertEquals(new Vec3i(3, 7, 3), sent.size());
		assertEquals(Rotation.CLOCKWISE_180, sent.rotation());
		assertEquals("tdu@" + client.player.getStringUUID(), sent.data());
		assertNull(client.screen);

		client.setScreen(screen);
		screen.init(client, 400, 240);
		boxes(screen).get(0).setValue("3.0");
		widget(screen, Button.class, "270").onPress();
		// A rotation button writes to the block entity at once, before Done.
		assertEquals(Rotation.COUNTERCLOCKWISE_90, tdu.getRotation());
		// A resize keeps the typed text and sends nothing; cancel still restores the rotation.
		int sentCount = client.getConnection().sentPackets().size();
		screen.resize(500, 300);
		assertEquals("3.0", boxes(screen).get(0).getValue());
		assertEquals(sentCount, client.getConnection().sentPackets().size());
		widget(screen, Button.class, "gui.cancel").onPress();
		// Cancel restores CLOCKWISE_180, the value the earlier Done sent.
		assertEquals(Rotation.CLOCKWISE_180, tdu.getRotation());
	}

	@Test
	void registryListShowsItsFirstRowsAfterAResize() {
		Minecraft client = Minecraft.getInstance();
		// Ten ids, e0 to e9, with a null parent screen and a selection handler that does nothing.
		Screen screen = new RegistrySelectScreen(null, IntStream.range(0, 10).mapToObj(i -> Identifier.parse("minecraft:e" + i)).toList(), id -> {});
		screen.init(client, 400, 240);
		screen.resize(500, 300);
		// The first row is visible after the resize, so the list is back at the top.
		assertTrue(widget(screen, Button.class, "minecraft:e0").visible);
	}
}

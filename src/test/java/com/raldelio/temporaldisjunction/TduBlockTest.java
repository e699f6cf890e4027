/*
 * Takes the TDU block through placement, screen edits, redstone and breaking on a host server with
 * a client beside it. place sets the block on both the server and client levels so that edit can
 * open the screen on the client's block entity, whose Done button sends the settings to the
 * server's copy. A signal on the block above switches the field on or off. The tests check the
 * field the unit opens, what saving and loading keep, what breaking drops, and that out-of-limit
 * or unreadable settings open no field.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;

/** J9: the TDU block, placed with an enchanted item, switched by redstone, saved and broken. */
class TduBlockTest extends HostTestBase {
	/**
	 * Every test places its block here; the boxes asserted below are measured from this position.
	 */
	private final BlockPos pos = new BlockPos(10, 64, 10);
	private final TemporalDisjunctionUnitBlock block = ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK;
	private ServerLevel level;

	@BeforeEach
	void setUpLevel() {
		level = host.server.overworld();
	}

	/** Places the block as the player would, from an item carrying these enchantment levels; the client gets its copy. */
	private TemporalDisjunctionUnitBlockEntity place(int extension, int intensity) {
		// Flag 3 updates neighbours and sends the change to clients.
		level.setBlock(pos, block.defaultBlockState(), 3);
		// Set on the client level too, so that edit finds a block entity there.
		Minecraft.getInstance().level.setBlock(pos, block.defaultBlockState(), 3);
		ItemStack item = new ItemStack(block);
		EnchantmentUtils.addEnchantment(level, item, ModEnchantmentEffects.FIELD_EXTENSION, extension);
		EnchantmentUtils.addEnchantment(level, item, ModEnchantmentEffects.TEMPORAL_INTENSITY, intensity);
		// Copies the item's enchantment levels into the block entity, as placing by hand does.
		block.setPlacedBy(level, pos, level.getBlockState(pos), host.player, item);
		return (TemporalDisjunctionUnitBlockEntity) level.getBlockEntity(pos);
	}

	/** Opens the TDU screen on the client's copy of the block, as using it does, makes the edits and presses Done. */
	private void edit(Consumer<Screen> edits) {
		Minecraft client = Minecraft.getInstance();
		// Built on the client's block entity; the server's copy changes only through what Done
		// sends.
		Screen screen = new TemporalDisjunctionUnitScreen((TemporalDisjunctionUnitBlockEntity) client.level.getBlockEntity(pos), client.player);
		client.setScreen(screen);
		edits.accept(screen);
		// Done comes after the edits, so each call sends one batch of settings.
		ScreenTest.widget(screen, Button.class, "gui.done").onPress();
	}

	/** Presses the screen's cycle button whose values are of this type (the mirror, or the bounding box on/off). */
	private static void cycle(Screen screen, Class<?> valueType) {
		screen.children().stream().filter(CycleButton.class::isInstance).map(CycleButton.class::cast)
				.filter(b -> valueType.isInstance(b.getValue())).findFirst().orElseThrow().onPress();
	}

	@Test
	void redstoneSwitchesTheFieldAndBreakingDropsTheLevels() {
		TemporalDisjunctionUnitBlockEntity tdu = place(2, 6);
		assertEquals(5f, tdu.maxFieldSize);
		// Field Extension 2 gives a maximum size of 5, and Temporal Intensity 6 gives the limit
		// getMaxMultiplier(6).
		assertEquals(EnchantmentUtils.getMaxMultiplier(6), tdu.maxTimeMultiplier);
		edit(s -> ScreenTest.boxes(s).get(0).setValue("2.0"));

		// Powering the block above starts the field, prints the message and sets ACTIVE.
		assertEquals(List.of("TDU field started at time multiplier 2.0"), printed(() -> level.setSignal(pos.above(), true)));
		assertTrue(level.getBlockState(pos).getValue(TemporalDisjunctionUnitBlock.ACTIVE));
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(tdu.regionID);
		assertEquals(2f, field.getTimeMultiplier());
		// With no offset and size 3, the box runs from the block's corner at 10, 64, 10 to 13, 67,
		// 13.
		assertEquals(new AABB(10, 64, 10, 13, 67, 13), field.box);

		// A round trip through registry-aware tag output and input.
		TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, host.server.registryAccess());
		tdu.saveWithoutMetadata(saved);
		TemporalDisjunctionUnitBlockEntity loaded = new TemporalDisjunctionUnitBlockEntity(pos, level.getBlockState(pos));
		loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, host.server.registryAccess(), saved.buildResult()));
		assertEquals(tdu.regionID, loaded.regionID);
		// hasRegion is kept, so a loaded unit still knows it has a field.
		assertTrue(loaded.hasRegion);
		assertEquals(5f, loaded.maxFieldSize);
		assertEquals(6, loaded.temporalIntensityLevel);

		// Removing the signal suspends the field and removes it from the server's regions.
		assertEquals(List.of("TDU field suspended"), printed(() -> level.setSignal(pos.above(), false)));
		assertNull(TemporalDisjunctionUnit.queryRegionServer(tdu.regionID));

		// Survival mode so breaking drops an item, which carries back the enchantment levels read
		// at placement.
		host.player.setGameMode(GameType.SURVIVAL);
		block.playerWillDestroy(level, pos, level.getBlockState(pos), host.player);
		// The search box surrounds pos, where the drop appears.
		ItemStack drop = ((ItemEntity) level.getEntities(null, new AABB(9, 63, 9, 12, 66, 12), e -> e instanceof ItemEntity).get(0)).getItem();
		assertTrue(drop.is(block.asItem()));
		assertEquals(2, EnchantmentUtils.getLevel(drop, ModEnchantmentEffects.FIELD_EXTENSION));
		assertEquals(6, EnchantmentUtils.getLevel(drop, ModEnchantmentEffects.TEMPORAL_INTENSITY));
	}

	@Test
	void boxHiddenAtStartCanBeShownLater() {
		TemporalDisjunctionUnitBlockEntity tdu = place(0, 0);
		// Pressing the Boolean button before the start hides the bounding box.
		edit(s -> cycle(s, Boolean.class));
		level.setSignal(pos.above(), true);
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(tdu.regionID);
		assertFalse(field.shouldShowBoundingBox);
		// Pressing it again while the field runs updates the live field and prints a message.
		assertEquals(List.of("Field bounding box shown"), printed(() -> edit(s -> cycle(s, Boolean.class))));
		assertTrue(field.shouldShowBoundingBox);
	}

	@Test
	void mirroredOrMovedFieldStaysAtItsUnit() {
		TemporalDisjunctionUnitBlockEntity tdu = place(0, 0);
		edit(s -> cycle(s, Mirror.class));
		level.setSignal(pos.above(), true);
		// The mirror moves the box on z from 10..13 to 7..10, so it extends from the unit the
		// other way.
		assertEquals(new AABB(10, 64, 7, 13, 67, 10), TemporalDisjunctionUnit.queryRegionServer(tdu.regionID).box);
		assertEquals(List.of("TDU field realigned"), printed(() -> edit(s -> ScreenTest.boxes(s).get(1).setValue("1"))));
		// An x offset of 1 realigns the running field: x goes from 10..13 to 11..14 while z stays
		// mirrored.
		assertEquals(new AABB(11, 64, 7, 14, 67, 10), TemporalDisjunctionUnit.queryRegionServer(tdu.regionID).box);
	}

	@Test
	void settingsBeyondTheEnchantmentLimitsAreRefused() {
		TemporalDisjunctionUnitBlockEntity tdu = place(0, 0);
		// Without Temporal Intensity, 2.0 is over the limit, so the signal prints the refusal and
		// opens no field.
		edit(s -> ScreenTest.boxes(s).get(0).setValue("2.0"));
		assertEquals(List.of("The time multiplier is beyond this TDU's limits", "Temporal Intensity raises the time multiplier limits"),
				printed(() -> level.setSignal(pos.above(), true)));
		assertNull(TemporalDisjunctionUnit.queryRegionServer(tdu.regionID));

		// Cleared so that the later setSignal switches the unit on again.
		level.setSignal(pos.above(), false);
		edit(s -> {
			ScreenTest.boxes(s).get(0).setValue("1.0");
			// An x size of 5 against Field Extension 0; only the size line is checked because the
			// output is matched with contains.
			ScreenTest.boxes(s).get(4).setValue("5");
		});
		List<String> out = printed(() -> level.setSignal(pos.above(), true));
		assertTrue(out.contains("The field size is beyond this TDU's limits"), out::toString);
		assertNull(TemporalDisjunctionUnit.queryRegionServer(tdu.regionID));
	}

	@Test
	void aMultiplierThatIsNoNumberIsRefused() {
		TemporalDisjunctionUnitBlockEntity tdu = place(0, 0);
		// Text that is not a number opens no field, and nothing is thrown back to the test.
		edit(s -> ScreenTest.boxes(s).get(0).setValue("fast"));
		level.setSignal(pos.above(), true);
		assertNull(TemporalDisjunctionUnit.queryRegionServer(tdu.regionID));
	}
}

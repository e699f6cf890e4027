/*
 * Drives the MTDU item on a host server: holdMtdu puts a fresh stack in the off hand, sync writes
 * settings into it through the client-to-server packet, and use calls the item's use method
 * directly. The stack's components carry state between these steps, because sync sets the
 * multiplier and size, and use stores a field id that the next use reads to remove the field. The
 * tests check that a field opens, follows the holder on inventory ticks and closes, and that
 * settings over the enchantment limits are refused with messages.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.raldelio.temporaldisjunction.packets.MTDUSyncC2SPacket;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.impl.networking.InProcessNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;

/** J10: the MTDU, set up by its sync packet and used in the off hand, opens a field that follows its holder. */
class MtduItemTest extends HostTestBase {
	/**
	 * The slot index the packet names, which the server resolves to the stack holdMtdu placed in
	 * the off hand.
	 */
	private static final int OFF_HAND_SLOT = 40;

	private ItemStack holdMtdu() {
		ItemStack stack = new ItemStack(ModItems.MTDU);
		host.player.setItemSlot(EquipmentSlot.OFFHAND, stack);
		return stack;
	}

	/** Sends the settings the MTDU screen sends, client to server. */
	private void sync(BlockPos size, float timeMultiplier, Mirror mirror, boolean showBoundingBox) {
		// The write order must match what MTDUSyncC2SPacket reads: slot, offset, size, multiplier,
		// mirror, rotation, then the bounding-box flag. Any shift would misread every later value.
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.writeInt(OFF_HAND_SLOT);
		// A zero offset leaves the box placed only by the holder's position and the mirror.
		buf.writeBlockPos(new BlockPos(0, 0, 0));
		buf.writeBlockPos(size);
		buf.writeFloat(timeMultiplier);
		buf.writeEnum(mirror);
		buf.writeEnum(Rotation.NONE);
		buf.writeBoolean(showBoundingBox);
		// The assertion right after sync expects the server handler to have already updated the
		// stack.
		InProcessNetworking.toServer(host.player, new MTDUSyncC2SPacket(buf));
	}

	private InteractionResult use() {
		return ModItems.MTDU.use(host.server.overworld(), host.player, InteractionHand.OFF_HAND);
	}

	@Test
	void offHandUseTogglesAFieldThatFollowsTheHolder() {
		ItemStack stack = holdMtdu();
		// Mirrored left to right about the holder's block: z -1..2 around it becomes -2..1.
		sync(new BlockPos(3, 3, 3), 0.5f, Mirror.LEFT_RIGHT, false);
		assertEquals(0.5f, stack.get(ModComponents.TIME_MULTIPLIER));
		// The enchantment is added after sync but before use, which is where the limits are
		// checked.
		EnchantmentUtils.addEnchantment(host.server.overworld(), stack, ModEnchantmentEffects.TEMPORAL_INTENSITY, 6);

		assertEquals(List.of("MTDU field started at time multiplier 0.5"), printed(() -> assertEquals(InteractionResult.SUCCESS_SERVER, use())));
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(stack.get(ModComponents.FIELD_ID));
		assertEquals(new AABB(-1, 63, -2, 2, 66, 1), field.box);
		assertFalse(field.shouldShowBoundingBox);
		assertTrue(field.deleteOnExit);

		// The game ticks the held item every tick: once in place, then after the holder moved.
		ModItems.MTDU.inventoryTick(stack, host.server.overworld(), host.player, EquipmentSlot.OFFHAND);
		host.player.setPos(10, 64, 10);
		ModItems.MTDU.inventoryTick(stack, host.server.overworld(), host.player, EquipmentSlot.OFFHAND);
		// At (10, 64, 10) the box is x 9..12, y 63..66, z 8..11. Each axis spans the size of 3
		// starting one below the holder, except z, which the mirror moves one block further back.
		assertEquals(new AABB(9, 63, 8, 12, 66, 11), field.box);

		// A second use while a field id is stored suspends the field and sets the id to an empty
		// string rather than removing the component.
		assertEquals(List.of("MTDU field suspended"), printed(this::use));
		assertNull(TemporalDisjunctionUnit.queryRegionServer(field.id));
		assertEquals("", stack.get(ModComponents.FIELD_ID));
		// The main hand returns PASS, so only the off hand toggles the field.
		assertEquals(InteractionResult.PASS, ModItems.MTDU.use(host.server.overworld(), host.player, InteractionHand.MAIN_HAND));
	}

	@Test
	void settingsBeyondTheEnchantmentLimitsAreRefused() {
		ItemStack stack = holdMtdu();
		// With no Temporal Intensity, 2.0 is refused: use returns FAIL and prints the limit and a
		// hint.
		sync(new BlockPos(3, 3, 3), 2.0f, Mirror.NONE, true);
		assertEquals(List.of("The time multiplier is beyond this MTDU's limits", "Temporal Intensity raises the time multiplier limits"),
				printed(() -> assertEquals(InteractionResult.FAIL, use())));
		// A size of 5 with multiplier 1.0 is refused for size instead, so each limit is checked on
		// its own.
		sync(new BlockPos(5, 3, 3), 1.0f, Mirror.NONE, true);
		assertEquals(List.of("The field size is beyond this MTDU's limits", "Field Extension raises the field size limit"), printed(this::use));
		// getOrDefault is used because no field was ever started, so the id component may be
		// absent.
		assertEquals("", stack.getOrDefault(ModComponents.FIELD_ID, ""));
	}
}

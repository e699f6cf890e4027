package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;

/** J9: the TDU block, placed with an enchanted item, switched by redstone, saved and broken. */
class TduBlockTest extends HostTestBase {
	private final BlockPos pos = new BlockPos(10, 64, 10);
	private final TemporalDisjunctionUnitBlock block = ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK;
	private ServerLevel level;

	@BeforeEach
	void setUpLevel() {
		level = host.server.overworld();
	}

	/** Places the block as the player would, from an item carrying these enchantment levels. */
	private TemporalDisjunctionUnitBlockEntity place(int extension, int intensity) {
		level.setBlock(pos, block.defaultBlockState(), 3);
		ItemStack item = new ItemStack(block);
		EnchantmentUtils.addEnchantment(level, item, ModEnchantmentEffects.FIELD_EXTENSION, extension);
		EnchantmentUtils.addEnchantment(level, item, ModEnchantmentEffects.TEMPORAL_INTENSITY, intensity);
		block.setPlacedBy(level, pos, level.getBlockState(pos), host.player, item);
		TemporalDisjunctionUnitBlockEntity tdu = (TemporalDisjunctionUnitBlockEntity) level.getBlockEntity(pos);
		// What the TDU screen sends with its settings: the unit reports to this player.
		tdu.setMetaData("tdu@" + host.player.getStringUUID());
		return tdu;
	}

	@Test
	void redstoneSwitchesTheFieldAndBreakingDropsTheLevels() {
		TemporalDisjunctionUnitBlockEntity tdu = place(2, 6);
		assertEquals(5f, tdu.maxFieldSize);
		assertEquals(EnchantmentUtils.getMaxMultiplier(6), tdu.maxTimeMultiplier);
		tdu.setStructureName("2.0");

		assertEquals(List.of("TDU field started at time multiplier 2.0"), printed(() -> level.setSignal(pos.above(), true)));
		assertTrue(level.getBlockState(pos).getValue(TemporalDisjunctionUnitBlock.ACTIVE));
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(tdu.regionID);
		assertEquals(2f, field.getTimeMultiplier());
		assertEquals(new AABB(10, 64, 10, 13, 67, 13), field.box);

		TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, host.server.registryAccess());
		tdu.saveWithoutMetadata(saved);
		TemporalDisjunctionUnitBlockEntity loaded = new TemporalDisjunctionUnitBlockEntity(pos, level.getBlockState(pos));
		loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, host.server.registryAccess(), saved.buildResult()));
		assertEquals(tdu.regionID, loaded.regionID);
		assertTrue(loaded.hasRegion);
		assertEquals(5f, loaded.maxFieldSize);
		assertEquals(6, loaded.temporalIntensityLevel);

		assertEquals(List.of("TDU field suspended"), printed(() -> level.setSignal(pos.above(), false)));
		assertNull(TemporalDisjunctionUnit.queryRegionServer(tdu.regionID));

		host.player.setGameMode(GameType.SURVIVAL);
		block.playerWillDestroy(level, pos, level.getBlockState(pos), host.player);
		ItemStack drop = ((ItemEntity) level.getEntities(null, new AABB(9, 63, 9, 12, 66, 12), e -> e instanceof ItemEntity).get(0)).getItem();
		assertTrue(drop.is(block.asItem()));
		assertEquals(2, EnchantmentUtils.getLevel(drop, ModEnchantmentEffects.FIELD_EXTENSION));
		assertEquals(6, EnchantmentUtils.getLevel(drop, ModEnchantmentEffects.TEMPORAL_INTENSITY));
	}

	@Test
	void boxHiddenAtStartCanBeShownLater() {
		TemporalDisjunctionUnitBlockEntity tdu = place(0, 0);
		tdu.setShowBoundingBox(false);
		level.setSignal(pos.above(), true);
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(tdu.regionID);
		assertFalse(field.shouldShowBoundingBox);
		assertEquals(List.of("Field bounding box shown"), printed(() -> tdu.setShowBoundingBox(true)));
		assertTrue(field.shouldShowBoundingBox);
	}

	@Test
	void settingsBeyondTheEnchantmentLimitsAreRefused() {
		TemporalDisjunctionUnitBlockEntity tdu = place(0, 0);
		tdu.setStructureName("2.0");
		assertEquals(List.of("The time multiplier is beyond this TDU's limits", "Temporal Intensity raises the time multiplier limits"),
				printed(() -> level.setSignal(pos.above(), true)));
		assertNull(TemporalDisjunctionUnit.queryRegionServer(tdu.regionID));

		level.setSignal(pos.above(), false);
		tdu.setStructureName("1.0");
		tdu.setStructureSize(new Vec3i(5, 3, 3));
		List<String> out = printed(() -> level.setSignal(pos.above(), true));
		assertTrue(out.contains("The field size is beyond this TDU's limits"), out::toString);
		assertNull(TemporalDisjunctionUnit.queryRegionServer(tdu.regionID));
	}
}

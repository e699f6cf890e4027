/*
 * Checks the text that the statistics and spawn commands print. Fields are made in two dimensions
 * with time skips recorded, and then tempoStats and tempoDebugStats are matched line by line.
 * Units are loaded and unloaded through the server block entity events, and respawn data is set
 * before the spawn commands are queried.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

/** J5: the statistics commands. */
class StatisticsTest extends HostTestBase {

	@Test
	void statsCountTheFieldsOfEveryDimension() {
		run("tempoGenerate -5 60 -5 5 70 5 2.0 alpha", "tempoGenerate 100 60 100 110 70 110 0.5 beta", "setRewindSaveLimit 30",
				"setRewindMaxEventsPerTickLimit 7", "fieldTime set noon alpha", "fieldTime add 100 beta");
		// Teleporting first puts gamma in the Nether, so the counts cover more than one dimension.
		host.player.teleportTo(host.server.getLevel(Level.NETHER), 0, 64, 0, java.util.Set.of(), 0, 0, false);
		run("tempoGenerate 0 60 0 5 65 5 1.0 gamma");

		// Both time skips are recorded at the same tick; alpha and gamma share a cell of the index.
		List<String> stats = run("tempoStats");
		// Two events in one stored tick: 0.05 seconds is that single tick at 20 ticks per second,
		// giving an average of 2 events per tick.
		assertTrue(stats.containsAll(List.of("Rewind data stored: 0.05 second(s)", "Rewind events stored: 2", "Average rewind events per tick: 2",
				"Disjunction fields: 3", "Rewind save limit: 30 second(s)", "Rewind events per tick limit: 7")), stats::toString);

		List<String> debug = run("tempoDebugStats");
		assertTrue(debug.containsAll(List.of("Rewind total ticks: 1", "Rewind total events count: 2", "Total Disjunction Fields Count: 3",
				"Total Disjunction Field Indices: 11", "Max Rewind Save Limit: 600 tick(s)")), debug::toString);
	}

	@Test
	void blockEntitiesAtTheSamePositionInTwoDimensionsAreTrackedApart() {
		BlockPos pos = new BlockPos(3, 64, 3);
		TemporalDisjunctionUnitBlockEntity overworld = new TemporalDisjunctionUnitBlockEntity(pos, ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK.defaultBlockState());
		TemporalDisjunctionUnitBlockEntity nether = new TemporalDisjunctionUnitBlockEntity(pos, ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK.defaultBlockState());
		ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(overworld, host.server.overworld());
		ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(nether, host.server.getLevel(Level.NETHER));
		// Same position in two levels: after the Nether unit unloads, the overworld one is still
		// counted, so units are tracked by dimension as well as position.
		ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(nether, host.server.getLevel(Level.NETHER));
		// Read before the overworld unit unloads, while it is still tracked.
		List<String> debug = run("tempoDebugStats");
		ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(overworld, host.server.overworld());
		assertTrue(debug.contains("block entity: 1"), debug::toString);
	}

	@Test
	void spawnCommandsReportTheWorldAndPlayerSpawn() {
		// Before any respawn point is set, the player spawn prints as unset.
		assertEquals(List.of("Player spawn: unset"), run("tempoPlayerSpawn"));
		host.server.overworld().setRespawnData(new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(12, 70, -4), 0, 0));
		host.player.setRespawnPosition(new ServerPlayer.RespawnConfig(new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(-30, 65, 8), 0, 0)), false);
		// The world spawn includes the dimension id, while the player spawn prints only
		// coordinates.
		assertEquals(List.of("World spawn: minecraft:overworld 12 70 -4", "Player spawn: -30 65 8"), run("tempoWorldSpawn", "tempoPlayerSpawn"));
	}
}

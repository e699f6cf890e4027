package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J5: the statistics commands. */
class StatisticsTest extends HostTestBase {

	@Test
	void statsCountTheFieldsOfEveryDimension() {
		run("tempoGenerate -5 60 -5 5 70 5 2.0 alpha", "tempoGenerate 100 60 100 110 70 110 0.5 beta", "setRewindSaveLimit 30");
		host.player.teleportTo(host.server.getLevel(net.minecraft.world.level.Level.NETHER), 0, 64, 0, java.util.Set.of(), 0, 0, false);
		run("tempoGenerate 0 60 0 5 65 5 1.0 gamma");

		List<String> stats = run("tempoStats");
		assertTrue(stats.contains("Disjunction fields: 3"), stats::toString);
		assertTrue(stats.contains("Rewind save limit: 30 second(s)"), stats::toString);
		assertTrue(stats.contains("Highest time multiplier this server can run: 5.0"), stats::toString);

		List<String> debug = run("tempoDebugStats");
		assertTrue(debug.contains("Total Disjunction Fields Count: 3"), debug::toString);
		assertTrue(debug.contains("Max Rewind Save Limit: 600 tick(s)"), debug::toString);
	}

	@Test
	void spawnCommandsReportTheWorldAndPlayerSpawn() {
		assertEquals(List.of("World spawn: minecraft:overworld 0 0 0"), run("tempoWorldSpawn"));
		assertEquals(List.of("Player spawn: unset"), run("tempoPlayerSpawn"));
	}
}

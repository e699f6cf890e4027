/*
 * Sets the three engine limits by command and checks they reach RewindEngine and
 * TemporalDisjunctionMod, then that they survive a restart through the world's properties file. It
 * checks that refused values leave the defaults in place, that a negative save limit read from the
 * file stops recording, and that clearRewindData empties what was recorded.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import host.ExampleHost;

/** J4: the engine settings, saved in the world's config file and read back on the next start. */
class EngineSettingsTest extends HostTestBase {

	@Test
	void settingsApplyAndAreSavedForTheNextStart() throws IOException {
		assertEquals(List.of("Rewind save limit set to 30 second(s)", "Rewind events per tick limit set to 500",
				"Time multiplier magnitude limit set to 8.0"),
				run("setRewindSaveLimit 30", "setRewindMaxEventsPerTickLimit 500", "setMaxTimeMultiplierMagnitude 8"));
		// A limit of 30 seconds at 20 ticks a second is stored as 600 ticks.
		assertEquals(600, RewindEngine.maxSaveTime);
		assertEquals(500, RewindEngine.maxEntriesPerKey);

		// The restart reads the file back, so the values below come from disk and not from memory.
		restart();
		Properties saved = new Properties();
		try (FileReader in = new FileReader(world.resolve("temporal_disjunction_config.properties").toFile())) {
			saved.load(in);
		}
		assertEquals("30", saved.getProperty("max-rewind-save-limit"));
		assertEquals("500", saved.getProperty("max-rewind-events-per-tick-limit"));
		assertEquals(600, RewindEngine.maxSaveTime);
		assertEquals(500, RewindEngine.maxEntriesPerKey);
		assertEquals("8.0", saved.getProperty("max-time-multiplier-magnitude"));
		// A magnitude limit of 8 divides the 50,000,000 nanoseconds of one normal tick by 8,
		// giving 6,250,000.
		assertEquals((long) (5e7f / 8), TemporalDisjunctionMod.MAX_NANOSECONDS_PER_TICK);
	}

	@Test
	void refusesNegativeAndOutOfRangeValues() {
		assertEquals(List.of("The rewind save limit cannot be negative", "The rewind events per tick limit cannot be negative",
				"The time multiplier magnitude limit is out of range"),
				run("setRewindSaveLimit -5", "setRewindMaxEventsPerTickLimit -1", "setMaxTimeMultiplierMagnitude 99"));
		// After the refusals the defaults hold: 100 seconds as 2000 ticks, and the largest int as
		// the per-key limit.
		assertEquals(100 * 20, RewindEngine.maxSaveTime);
		assertEquals(Integer.MAX_VALUE, RewindEngine.maxEntriesPerKey);
	}

	@Test
	void aNegativeLimitInTheConfigFileTurnsRecordingOff() throws IOException {
		// The file is written while the server is stopped, so the new host reads it as it starts.
		host.stop();
		Files.writeString(world.resolve("temporal_disjunction_config.properties"), "max-rewind-save-limit=-1\n");
		host = new ExampleHost(world);
		RewindEngine.remember("minecraft:overworld", 5, new MemoryBundle(MemoryBundle.MemoryType.OPEN_SCREEN, host.server.overworld().dimension(), host.player.position(), host.player.getUUID()));
		// With a negative save limit, remember stores nothing and the local map stays empty.
		assertTrue(RewindEngine.localMap.isEmpty());
	}

	@Test
	void clearRewindDataEmptiesTheRecords() {
		RewindEngine.remember("minecraft:overworld", 5, new MemoryBundle(MemoryBundle.MemoryType.OPEN_SCREEN, host.server.overworld().dimension(), host.player.position(), host.player.getUUID()));
		// A record must exist under the default limits before the clear can be checked.
		assertTrue(RewindEngine.totalSize() > 0);
		assertEquals(List.of("Rewind data cleared"), run("clearRewindData"));
		assertEquals(0, RewindEngine.totalSize());
	}
}

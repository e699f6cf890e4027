/*
 * Checks that fields made by commands are written to disjunction_fields.nbt in the world folder
 * and read back after restart, from HostTestBase, stops and starts the host. Bounds, multipliers,
 * the bounding-box flag, field time and weather all carry over, and a second restart shows that
 * deletions are kept too.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.AABB;

/** J8: fields are saved to disjunction_fields.nbt on stop and loaded on the next start. */
class RestartTest extends HostTestBase {

	@Test
	void fieldsSurviveARestart() {
		run("tempoGenerate -5 60 -5 5 70 5 2.0 alpha", "tempoGenerate 100 60 100 110 70 110 0.5 beta",
				"tempoSetShowBoundingBox false beta", "fieldTime set noon alpha", "fieldWeather rain alpha");
		restart();
		assertTrue(Files.exists(world.resolve("disjunction_fields.nbt")));
		// The noon set before the restart reads back as daytime 6000, so the field's own clock was
		// saved.
		assertEquals(List.of("Time of field alpha: 6000"), run("fieldTime query daytime alpha"));

		DisjunctionField alpha = TemporalDisjunctionUnit.queryRegionServer("alpha");
		DisjunctionField beta = TemporalDisjunctionUnit.queryRegionServer("beta");
		assertEquals(new AABB(-5, 60, -5, 5, 70, 5), alpha.box);
		assertEquals(2.0f, alpha.getTimeMultiplier());
		assertEquals(0.5f, beta.getTimeMultiplier());
		assertFalse(beta.shouldShowBoundingBox);
		assertTrue(alpha.isRaining);

		run("tempoDelete beta");
		restart();
		// Only alpha is left to delete, so beta's removal was saved as well.
		assertEquals(List.of("1 field(s) deleted"), run("tempoDeleteAll"));
	}

	@Test
	void firstStartOnANewWorldHasNoFields() {
		// A new world has no save file and every dimension's field map is empty, so a start
		// without the file loads nothing.
		assertFalse(Files.exists(world.resolve("disjunction_fields.nbt")));
		assertTrue(TemporalDisjunctionUnit.dimensionRegionsServerMap.values().stream().allMatch(java.util.Map::isEmpty));
	}
}

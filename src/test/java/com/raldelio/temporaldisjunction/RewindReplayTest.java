package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J13 (the runnable part): a recorded change is replayed backwards when its field rewinds past it. */
class RewindReplayTest extends HostTestBase {

	@Test
	void rewindingPastATimeSkipRestoresTheOldTimeAndConsumesTheRecord() {
		run("tempoGenerate 0 60 0 10 70 10 1.0 back", "fieldTime set noon back");
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer("back");
		assertEquals(6000, field.timeOfDay);
		assertEquals(1, RewindEngine.totalSize());

		RewindEngine.load(field.dimension, field.time, field);
		assertEquals(0, field.timeOfDay);
		assertEquals(List.of("Rewind events stored: 0"), run("tempoStats").stream().filter(line -> line.startsWith("Rewind events stored")).toList());
	}
}

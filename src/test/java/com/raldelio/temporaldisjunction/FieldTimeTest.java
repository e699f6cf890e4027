/*
 * Sets, adds to and queries a field's own clock through fieldTime, and checks that an unknown
 * field name is refused.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J6: fieldTime set / add / query on a field's own clock. */
class FieldTimeTest extends HostTestBase {

	@Test
	void setAddAndQueryTheFieldsTime() {
		run("tempoGenerate -5 60 -5 5 70 5 2.0 alpha");
		assertEquals(List.of("Time of field alpha set to 6000", "Time of field alpha set to 6100", "Time of field alpha: 6100"),
				run("fieldTime set noon alpha", "fieldTime add 100 alpha", "fieldTime query daytime alpha"));
		// The field's time of day, taken modulo 24000, equals what the query printed.
		assertEquals(6100, TemporalDisjunctionUnit.queryRegionServer("alpha").timeOfDay % 24000);
		assertEquals(List.of("Time of field alpha set to 13000"), run("fieldTime set night alpha"));
		// 1d sets 24000, and the day query then prints day 1.
		assertEquals(List.of("Time of field alpha set to 24000", "Time of field alpha: 1"), run("fieldTime set 1d alpha", "fieldTime query day alpha"));
	}

	@Test
	void unknownFieldIsRefused() {
		assertEquals(List.of("No field named nosuchfield exists"), run("fieldTime set noon nosuchfield"));
		assertEquals(List.of("No field named nosuchfield exists"), run("fieldTime query gametime nosuchfield"));
	}
}

/*
 * Sets rain, thunder and clear weather on single fields through fieldWeather and checks each
 * field's own flags and timers, with and without a given duration.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J7: fieldWeather clear / rain / thunder on a field's own weather. */
class FieldWeatherTest extends HostTestBase {

	@Test
	void weatherOfEachFieldIsItsOwn() {
		run("tempoGenerate -5 60 -5 5 70 5 2.0 alpha", "tempoGenerate 100 60 100 110 70 110 0.5 beta");
		assertEquals(List.of("Weather of field alpha set to thunder", "Weather of field beta set to rain"),
				run("fieldWeather thunder alpha", "fieldWeather rain beta"));
		DisjunctionField alpha = TemporalDisjunctionUnit.queryRegionServer("alpha");
		DisjunctionField beta = TemporalDisjunctionUnit.queryRegionServer("beta");
		// Without a duration, each weather still gets a positive timer.
		assertTrue(alpha.isRaining && alpha.isThundering && alpha.thunderTime > 0);
		assertTrue(beta.isRaining && !beta.isThundering && beta.rainTime > 0);

		assertEquals(List.of("Weather of field alpha set to clear"), run("fieldWeather clear alpha"));
		assertFalse(alpha.isRaining || alpha.isThundering);
		// Clearing turns off both flags, zeroes the rain timer and starts a clear-weather timer.
		assertEquals(0, alpha.rainTime);
		assertTrue(alpha.clearWeatherTime > 0);
	}

	@Test
	void aGivenDurationSetsTheWeatherForThatLong() {
		run("tempoGenerate -5 60 -5 5 70 5 2.0 alpha");
		DisjunctionField alpha = TemporalDisjunctionUnit.queryRegionServer("alpha");
		assertEquals(List.of("Weather of field alpha set to rain"), run("fieldWeather rain 600 alpha"));
		assertTrue(alpha.isRaining && !alpha.isThundering && alpha.rainTime == 600);
		// 30s is read as 600 ticks at 20 a second, and 1d as 24000 ticks.
		assertEquals(List.of("Weather of field alpha set to thunder"), run("fieldWeather thunder 30s alpha"));
		assertTrue(alpha.isThundering && alpha.thunderTime == 600);
		assertEquals(List.of("Weather of field alpha set to clear"), run("fieldWeather clear 1d alpha"));
		assertEquals(24000, alpha.clearWeatherTime);
	}

	@Test
	void unknownFieldIsRefused() {
		// An unknown field name is refused before any weather changes.
		assertEquals(List.of("No field named nosuchfield exists"), run("fieldWeather rain nosuchfield"));
	}
}

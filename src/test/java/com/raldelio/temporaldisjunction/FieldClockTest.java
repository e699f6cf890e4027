/*
 * Steps the shared and per-field clock managers by hand, as the server tick driver does, and reads
 * each field's time on the server. It checks that a field's time grows by its multiplier times the
 * normal ticks, that a negative multiplier runs the time of day backwards past midnight, and that
 * a tracked block tick keeps the field time it has waited through two rate changes.
 */
package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.ticks.ScheduledTick;
import net.minecraft.world.ticks.TickPriority;
import org.junit.jupiter.api.Test;

/** J12/J13 (the runnable part): the server tick driver's clock steps advance each field at its own rate. */
class FieldClockTest extends HostTestBase {

	/** What the tick driver does on each server tick, for this many normal-rate ticks. */
	private void tick(int normalTicks) {
		// One normal tick is 50,000,000 ns, split into sub-ticks of the longest allowed length; at
		// 6,250,000 ns that is 8 sub-ticks, so 20 normal ticks become 160 passes.
		long subTicks = normalTicks * Math.round(5E07 / TemporalDisjunctionMod.MAX_NANOSECONDS_PER_TICK);
		for (long i = 0; i < subTicks; i++) {
			// Shared clocks step before the per-field tick on each pass, in the same order as the
			// driver.
			SharedRegionClockManager.tickAll();
			RegionClockManager.tick(host.server);
		}
	}

	@Test
	void fieldsRunAtTheirMultiplier() {
		run("tempoGenerate 0 60 0 5 65 5 2.0 fast", "tempoGenerate 10 60 10 15 65 15 0.5 slow", "tempoGenerate 20 60 20 25 65 25 1.0 normal");
		// One tick first lets the fields start before the baselines are read; the checks then use
		// differences only.
		tick(1);
		long fast = TemporalDisjunctionUnit.queryRegionServer("fast").time;
		long slow = TemporalDisjunctionUnit.queryRegionServer("slow").time;
		long normal = TemporalDisjunctionUnit.queryRegionServer("normal").time;
		tick(20);
		// Over 20 normal ticks, rate 2.0 gives 40, 0.5 gives 10 and 1.0 gives 20.
		assertEquals(40, TemporalDisjunctionUnit.queryRegionServer("fast").time - fast);
		assertEquals(10, TemporalDisjunctionUnit.queryRegionServer("slow").time - slow);
		assertEquals(20, TemporalDisjunctionUnit.queryRegionServer("normal").time - normal);
	}

	@Test
	void rewindingFieldRunsItsDayBackwardsAcrossMidnight() {
		run("tempoGenerate 0 60 0 5 65 5 1.0 back");
		tick(10);
		long time = TemporalDisjunctionUnit.queryRegionServer("back").time;
		assertEquals(List.of("Time of field back set to 1", "Time multiplier of field back set to -1.0"),
				run("fieldTime set 1t back", "tempoSetTimeMultiplier -1 back"));
		tick(3);
		// The field's time counter falls by 3 from before the set, so setting the time of day
		// leaves the counter alone. The time of day 1 minus 3 wraps to 23998 in a 24000-tick day.
		assertEquals(time - 3, TemporalDisjunctionUnit.queryRegionServer("back").time);
		assertEquals(List.of("Time of field back: 23998"), run("fieldTime query daytime back"));
	}

	@Test
	void aTrackedTickKeepsTheFieldTimeItWaitedAcrossTwoMultiplierChanges() {
		run("tempoGenerate 0 60 0 10 70 10 1.0 f");
		BlockPos pos = new BlockPos(5, 64, 5);
		// Scheduled for 20 field ticks ten ticks ago (the game's time stays 0 here), so 10 are left.
		ScheduledTick<Block> tick = new ScheduledTick<>(new Block(BlockBehaviour.Properties.of()), pos, 10, TickPriority.NORMAL, 0);
		host.server.overworld().getBlockTicks().schedule(tick);
		TemporalDisjunctionUnit.queryRegionServer("f").saveOrderedTick(20, -10, 1.0f, tick);
		run("tempoSetTimeMultiplier 0.5 f", "tempoSetTimeMultiplier 1 f");
		// After halving and restoring the rate, the tick must still be due at game time 10, as
		// before.
		assertEquals(List.of(10L), blockTicksAt(pos));
	}
}

package com.raldelio.temporaldisjunction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.world.ticks.LevelChunkTicks;
import net.minecraft.world.ticks.ScheduledTick;

/** Starts the example host on a fresh world for each test and stops it afterwards. */
abstract class HostTestBase {
	/**
	 * Each test gets a fresh world folder; restart() reuses it, so saved files persist within one
	 * test.
	 */
	@TempDir
	Path world;
	ExampleHost host;

	@BeforeEach
	void startHost() {
		host = new ExampleHost(world);
	}

	@AfterEach
	void stopHost() {
		if (host != null) {
			host.stop();
		}
	}

	/** Stops the server and starts a new one on the same world folder. */
	void restart() {
		host.stop();
		// If the new host fails to start, stopHost sees null and does not stop the old host a
		// second time.
		host = null;
		host = new ExampleHost(world);
	}

	/** Runs each line as the player's command and returns what was printed, one entry a line. */
	List<String> run(String... lines) {
		return printed(() -> {
			for (String line : lines) {
				host.run(line);
			}
		});
	}

	/** The game times at which the overworld's scheduled block ticks at pos are due. */
	List<Long> blockTicksAt(BlockPos pos) {
		// Ticks from every chunk container are collected, then only those at pos are kept.
		return host.server.overworld().getBlockTicks().temporaldisjunction$getAllContainers().values().stream()
				.flatMap(LevelChunkTicks::getAll).filter(tick -> tick.pos().equals(pos)).map(ScheduledTick::triggerTick).toList();
	}

	/** Returns what the action printed (feedback and system messages), one entry a line. */
	static List<String> printed(Runnable action) {
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush makes each line reach the buffer as it is printed.
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			// System.out is restored even when the action throws, so later output is not
			// swallowed.
			System.setOut(original);
		}
		return captured.toString(StandardCharsets.UTF_8).lines().toList();
	}
}

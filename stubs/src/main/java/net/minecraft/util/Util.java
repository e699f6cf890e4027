// Stand-in for Minecraft's Util: only what this mod calls.
package net.minecraft.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Util {
	private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "IO-Worker");
		thread.setDaemon(true);
		return thread;
	});

	// A cached pool of daemon threads for blocking file work.
	public static ExecutorService ioPool() {
		return IO_POOL;
	}

	// Milliseconds from a monotonic clock, as the game's timers use.
	public static long getMillis() {
		return System.nanoTime() / 1_000_000L;
	}
}

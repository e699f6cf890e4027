// Stand-in for Minecraft's DeltaTracker: a frame timer; Timer counts the ticks that pass at its rate.
package net.minecraft.client;

import it.unimi.dsi.fastutil.floats.FloatUnaryOperator;

public interface DeltaTracker {
	float getGameTimeDeltaPartialTick(boolean runsNormally);

	class Timer implements DeltaTracker {
		private final float msPerTick;
		private final FloatUnaryOperator targetMsptProvider;
		private long lastMs;
		private float deltaTickResidual;

		public Timer(float ticksPerSecond, long currentMs, FloatUnaryOperator targetMsptProvider) {
			this.msPerTick = 1000.0F / ticksPerSecond;
			this.lastMs = currentMs;
			this.targetMsptProvider = targetMsptProvider;
		}

		/** Moves the timer to currentMs; returns the whole ticks that passed, keeping the fraction for later. */
		public int advanceGameTime(long currentMs) {
			float deltaTicks = (currentMs - lastMs) / targetMsptProvider.apply(msPerTick);
			lastMs = currentMs;
			deltaTickResidual += deltaTicks;
			int ticks = (int) deltaTickResidual;
			deltaTickResidual -= ticks;
			return ticks;
		}

		// The fraction of a tick that has passed since the last whole tick.
		@Override
		public float getGameTimeDeltaPartialTick(boolean runsNormally) {
			return deltaTickResidual;
		}

		// Pausing and freezing only change the partial tick used for drawing, which is not modelled.
		public void updatePauseState(boolean paused) {
		}

		public void updateFrozenState(boolean frozen) {
		}
	}
}

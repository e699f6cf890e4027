// Stand-in for Minecraft's ClockManager: reads a clock's total ticks.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;

@FunctionalInterface
public interface ClockManager {
    long getTotalTicks(Holder<WorldClock> clock);
}

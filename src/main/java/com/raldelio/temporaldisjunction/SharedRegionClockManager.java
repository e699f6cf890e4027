/*
 * Shares one clock per positive multiplier, stored in clockMap and advanced by tickAll. A
 * non-positive multiplier gets a new placeholder clock each time, which is never stored or ticked.
 * The tagged overload moves that tag's accumulator from every other stored clock onto the chosen
 * one, keeping the largest value.
 */
package com.raldelio.temporaldisjunction;

import java.util.concurrent.ConcurrentHashMap;

public class SharedRegionClockManager {
    public static final ConcurrentHashMap<Float, SharedRegionClock> clockMap = new ConcurrentHashMap<>();
    public static double averageTickDuration;

    public static void clear() {
        clockMap.clear();
    }

    public static SharedRegionClock getClock(float timeMultiplier) {
        if(timeMultiplier <= 0) {
            return new PlaceholderSharedRegionClock(timeMultiplier);
        }
        return clockMap.computeIfAbsent(timeMultiplier, SharedRegionClock::new);
    }

    public static SharedRegionClock getClock(float timeMultiplier, String tag) {
        var clock = getClock(timeMultiplier);

        if(timeMultiplier <= 0) {
            return clock;
        }

        for(var c : clockMap.values()) {
            if (c == clock) continue;
            // Removing the tag from the other clocks means only the returned clock keeps
            // accumulating it.
            var val = c.customAccumulators.remove(tag);
            if(val != null) {
                clock.customAccumulators.merge(tag, val, Math::max);
            }
        }

        return clock;
    }

    /**
     * Every stored clock advances by the fixed maximum tick length, not by measured time.
     */
    public static void tickAll() {
        for (SharedRegionClock clock : clockMap.values()) {
            clock.tick(TemporalDisjunctionMod.MAX_NANOSECONDS_PER_TICK);
        }
    }
}

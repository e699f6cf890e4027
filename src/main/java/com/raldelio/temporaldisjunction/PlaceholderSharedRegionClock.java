package com.raldelio.temporaldisjunction;

public class PlaceholderSharedRegionClock extends SharedRegionClock {

    public PlaceholderSharedRegionClock(float timeMultiplier) {
        super(timeMultiplier);
    }

    /**
     * Always false, so a placeholder never consumes a tick slot.
     */
    @Override
    public boolean tryConsume(String key, long cost) {
        // Placeholder clocks should not trigger updates
        return false;
    }

    @Override
    public boolean shouldRun() {
        // Suppress all ticking logic for placeholders
        return false;
    }
}

/*
 * Turns real nanoseconds into time scaled by a multiplier and raises a flag once a full 50 ms game
 * tick has built up. Named accumulators gain the same scaled time and are spent through
 * tryConsume.
 */
package com.raldelio.temporaldisjunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedRegionClock {
    protected final float timeMultiplier;
    private double accumulatedSimulatedTime = 0;
    private boolean shouldRunThisTick = false;
    public final Map<String, Double> customAccumulators = new ConcurrentHashMap<>();

    public SharedRegionClock(float timeMultiplier) {
        this.timeMultiplier = timeMultiplier;
    }

    /**
     * With multiplier 0.5 and 5E07 per call, the first call reaches 2.5E07 and gives false. The
     * second reaches 5E07, gives true and resets to 0. At most one tick is used per call, and any
     * surplus carries over.
     */
    public void tick(long actualNanosPerTick) {
        this.accumulatedSimulatedTime += timeMultiplier * actualNanosPerTick;
        // 5E07 ns = 50 ms, one game tick
        if (this.accumulatedSimulatedTime >= 5E07) {
            this.accumulatedSimulatedTime -= 5E07;
            shouldRunThisTick = true;
        } else {
            shouldRunThisTick = false;
        }

        for(var key : customAccumulators.keySet()){
            customAccumulators.put(key, customAccumulators.get(key)+timeMultiplier*actualNanosPerTick);
        }
    }

    public void removeCustomAccumulator(String key){
        customAccumulators.remove(key);
    }

    /**
     * A missing key starts at 0. On success the remainder stays, so 250 with cost 100 leaves 50.
     */
    public boolean tryConsume(String key, long cost){
        customAccumulators.putIfAbsent(key, 0.0);

        var ct = customAccumulators.get(key);

        if(ct >= cost){
            customAccumulators.put(key, ct%cost);
            return true;
        }

        return false;
    }

    public boolean shouldRun() {
        return this.shouldRunThisTick;
    }

}

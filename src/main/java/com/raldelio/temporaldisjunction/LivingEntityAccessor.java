/*
 * Declares getters and setters for rewind death time and revive ticks, a hook to rewind effect
 * durations by a tick count, and temporal-insulation queries.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.network.syncher.EntityDataAccessor;

public interface LivingEntityAccessor {
    void setRewindDeathTime(int times);
    int getRewindDeathTime();

    void setRewindReviveTicks(int ticks);
    int getRewindReviveTicks();

    void rewindStatusEffectDurations(long ticks);
    boolean hasTemporalInsulation();
    EntityDataAccessor<Boolean> getTemporalInsulationTrackedDataKey();
}

/*
 * Declares three operations: binding a living entity, setting an int duration, and rewinding the
 * duration by a long tick count.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.world.entity.LivingEntity;

public interface StatusEffectInstanceAccessor {
    public void setEntityInstance(LivingEntity entity);
    public void setDuration(int duration);
    public void rewindDuration(long ticks);
}

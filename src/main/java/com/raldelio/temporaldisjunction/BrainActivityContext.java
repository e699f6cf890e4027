package com.raldelio.temporaldisjunction;

import net.minecraft.world.entity.LivingEntity;

/**
 * Holds, per thread, the entity whose brain is running, so lookups made inside the brain's tick
 * can tell which entity they are for; null when no brain is running.
 */
public final class BrainActivityContext {
    private static final ThreadLocal<LivingEntity> CURRENT = new ThreadLocal<>();

    private BrainActivityContext() {
    }

    public static void set(LivingEntity entity) {
        CURRENT.set(entity);
    }

    public static LivingEntity get() {
        return CURRENT.get();
    }

    public static void clear() {
        // remove() drops the thread's entry outright, so a reused thread keeps no reference to the
        // last entity.
        CURRENT.remove();
    }
}

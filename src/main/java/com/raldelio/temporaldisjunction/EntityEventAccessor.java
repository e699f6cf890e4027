/*
 * Declares one method that takes a disjunction field, or null.
 */
package com.raldelio.temporaldisjunction;

import org.jetbrains.annotations.Nullable;

public interface EntityEventAccessor {
    void trackEntityEvents(@Nullable DisjunctionField field);
}

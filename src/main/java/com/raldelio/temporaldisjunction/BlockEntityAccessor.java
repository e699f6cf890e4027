/*
 * Exposes a single hook that turns on block entity event tracking.
 */
package com.raldelio.temporaldisjunction;

public interface BlockEntityAccessor {
    void trackBlockEntityEvents();
}

package com.raldelio.temporaldisjunction;

/**
 * Tells whether this player is inside any disjunction field.
 */
public interface ServerPlayerEntityAccessor {
    boolean isInsideSomeField();
}

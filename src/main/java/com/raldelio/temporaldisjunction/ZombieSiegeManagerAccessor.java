/*
 * Interface for reading and replacing a nullable current disjunction field on an object.
 */
package com.raldelio.temporaldisjunction;

import org.jetbrains.annotations.Nullable;

public interface ZombieSiegeManagerAccessor {
    void temporaldisjunction$setCurrentField(@Nullable DisjunctionField field);

    @Nullable DisjunctionField temporaldisjunction$getCurrentField();
}

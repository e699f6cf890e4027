/*
 * Lets playback code ask a sound whether it plays reversed and its frame offset.
 */
package com.raldelio.temporaldisjunction;

public interface RewindPlaybackSound {
    boolean temporaldisjunction$isReverse();
    long temporaldisjunction$frameOffset();
}

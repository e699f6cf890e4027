/*
 * Names two kinds of sound session: LOOP and STREAM.
 */
package com.raldelio.temporaldisjunction.sound;

public enum SoundSessionType {
    LOOP,
    STREAM
}

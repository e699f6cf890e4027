/*
 * Functional interface that turns a server level into a stream of the sound sessions it wants
 * playing.
 */
package com.raldelio.temporaldisjunction.sound;

import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;

@FunctionalInterface
public interface PersistentSoundProvider {
    Stream<DesiredSoundSession> collect(ServerLevel level);
}

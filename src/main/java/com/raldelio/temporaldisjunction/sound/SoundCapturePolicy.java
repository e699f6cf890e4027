/*
 * Decides which sounds are recorded. UI and music sources are always rejected, as is any id added
 * through exclude or matched by the predicate set with setAdditionalExclusion.
 */
package com.raldelio.temporaldisjunction.sound;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public final class SoundCapturePolicy {
    private static final Set<Identifier> excludedSounds = ConcurrentHashMap.newKeySet();
    private static volatile Predicate<Identifier> additionalExclusion = id -> false;

    private SoundCapturePolicy() {}

    public static boolean shouldCapture(Identifier soundId, SoundSource source) {
        return source != SoundSource.UI && source != SoundSource.MUSIC
                && !excludedSounds.contains(soundId)
                && !additionalExclusion.test(soundId);
    }

    public static void exclude(Identifier soundId) {
        excludedSounds.add(soundId);
    }

    public static void setAdditionalExclusion(Predicate<Identifier> predicate) {
        // Passing null restores the default, which excludes nothing; the volatile field makes a
        // replaced predicate visible to threads that are capturing.
        additionalExclusion = predicate == null ? id -> false : predicate;
    }
}

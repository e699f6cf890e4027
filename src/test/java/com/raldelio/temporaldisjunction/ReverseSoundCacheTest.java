package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.Identifier;

/**
 * J21: a game sound is reversed into a cached Ogg Vorbis file with its metadata. prepareAll finds the
 * sounds through a mixin accessor, which a stand-in run cannot cast to, so the test hands one sound to
 * the per-sound step that prepareAll runs for each.
 */
class ReverseSoundCacheTest {

	private static Optional<ReverseSoundCache.CacheEntry> prepare(Sound sound) throws Exception {
		Method prepare = ReverseSoundCache.class.getDeclaredMethod("prepare", Minecraft.class, Sound.class);
		prepare.setAccessible(true);
		prepare.invoke(null, Minecraft.getInstance(), sound);
		return ReverseSoundCache.getEntry(sound.getPath());
	}

	@Test
	void soundIsReversedOnceIntoTheCache() throws Exception {
		ReverseSoundCache.CacheEntry entry = prepare(new Sound(Identifier.fromNamespaceAndPath("temporaldisjunction", "test_tone"))).orElseThrow();
		assertEquals(ReverseSoundCache.GenerationStatus.READY, entry.status());
		assertEquals(11025, entry.durationFrames());
		assertEquals(22050f, entry.sampleRate());
		assertEquals(1, entry.channels());
		assertEquals(2, entry.frameSize());
		Path reversed = entry.generatedFile();
		assertTrue(Files.isRegularFile(reversed.resolveSibling("metadata.properties")));

		// The cached file is itself a valid Ogg Vorbis sound of the same length.
		Path base = Files.createTempDirectory("decode").resolve("again");
		try (InputStream in = Files.newInputStream(reversed)) {
			assertEquals(11025, IOUtil.rewindOggFile(in, base.toString()).durationFrames());
		}

		FileTime written = Files.getLastModifiedTime(reversed);
		Thread.sleep(20);
		assertEquals(reversed, prepare(new Sound(Identifier.fromNamespaceAndPath("temporaldisjunction", "test_tone"))).orElseThrow().generatedFile());
		assertEquals(written, Files.getLastModifiedTime(reversed));
	}

	@Test
	void missingSoundHasNoCachedFile() throws Exception {
		assertTrue(prepare(new Sound(Identifier.fromNamespaceAndPath("temporaldisjunction", "no_such_sound"))).isEmpty());
	}
}

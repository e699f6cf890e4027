package com.raldelio.temporaldisjunction;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.RecordComponent;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/** J21: each sound that the game lists is reversed into a cached Ogg Vorbis file with its metadata, once. */
class ReverseSoundCacheTest {
	private static final Identifier TONE = Identifier.fromNamespaceAndPath("temporaldisjunction", "sounds/test_tone.ogg");

	/** Prepares the sounds of every event the client's sound manager lists (the test resources' sounds.json). */
	private static void prepareAll() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// Only the completion callback is awaited; the other two callbacks are ignored.
		ReverseSoundCache.prepareAll(Minecraft.getInstance(), () -> {}, progress -> {}, done::countDown);
		// The test fails if preparing takes longer than 60 seconds.
		assertTrue(done.await(60, TimeUnit.SECONDS));
	}

	/** The first channel's 16-bit samples, through the JOrbis decoding that IOUtil reverses. */
	private static short[] samples(InputStream in) throws Exception {
		// decodeOgg is private, so it is reached by reflection.
		Method decode = IOUtil.class.getDeclaredMethod("decodeOgg", InputStream.class);
		decode.setAccessible(true);
		Record decoded = (Record) decode.invoke(null, in);
		RecordComponent[] parts = decoded.getClass().getRecordComponents();
		parts[0].getAccessor().setAccessible(true);
		parts[1].getAccessor().setAccessible(true);
		// The first component holds per-channel samples and the second holds the frame count,
		// which trims the buffer.
		return Arrays.copyOf(((short[][]) parts[0].getAccessor().invoke(decoded))[0], (int) parts[1].getAccessor().invoke(decoded));
	}

	@Test
	void listedSoundIsReversedOnceIntoTheCache() throws Exception {
		// A cache left by an earlier build is removed, so this run writes the file.
		try (Stream<Path> old = Files.walk(FabricLoader.getInstance().getGameDir().resolve("rewindSounds"))) {
			// Reverse order deletes the files before their folders.
			old.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
		} catch (NoSuchFileException none) {
		}
		prepareAll();
		assertTrue(ReverseSoundCache.isReady());
		ReverseSoundCache.CacheEntry entry = ReverseSoundCache.getEntry(TONE).orElseThrow();
		// 11025 frames at 22050 Hz is half a second; one 16-bit channel makes 2 bytes a frame.
		assertEquals(11025, entry.durationFrames());
		assertEquals(22050f, entry.sampleRate());
		assertEquals(1, entry.channels());
		assertEquals(2, entry.frameSize());
		// An unlisted sound has no entry.
		assertTrue(ReverseSoundCache.getEntry(Identifier.fromNamespaceAndPath("temporaldisjunction", "sounds/no_such_sound.ogg")).isEmpty());

		// Frame i of the cached file is frame n - 1 - i of the input, within the encoder's loss.
		short[] input = samples(ReverseSoundCacheTest.class.getResourceAsStream("/assets/temporaldisjunction/sounds/test_tone.ogg"));
		short[] reversed = samples(Files.newInputStream(entry.generatedFile()));
		assertEquals(input.length, reversed.length);
		for (int i = 0; i < input.length; i++) {
			// A tolerance of 1000 on 16-bit samples allows for the lossy re-encoding.
			assertEquals(input[input.length - 1 - i], reversed[i], 1000, "frame " + i);
		}

		FileTime written = Files.getLastModifiedTime(entry.generatedFile());
		// The pause lets a rewrite show a later modification time.
		Thread.sleep(20);
		prepareAll();
		// An unchanged time means the second prepare reused the cached file.
		assertEquals(written, Files.getLastModifiedTime(ReverseSoundCache.getEntry(TONE).orElseThrow().generatedFile()));
	}
}

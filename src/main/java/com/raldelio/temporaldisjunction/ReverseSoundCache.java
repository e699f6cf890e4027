/*
 * Builds a disk cache on a virtual thread, with a reversed Ogg copy of each distinct audio file
 * reachable from the sound manager's events, and serves those files by resource path. prepareAll
 * walks every available sound event and flattens nested weighted events into unique concrete
 * sounds, then prepares each one in turn while reporting percent progress. Each file's directory
 * is named by a hash of the converter version, path, source pack id and raw bytes. Output already
 * on disk is reused, while changed input gets a new directory. Only READY entries are returned by
 * the lookups.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.client.IWeighedSoundEvents;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.client.sounds.Weighted;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * Owns one SHA-256 fingerprinted reversed-sound entry per unique concrete Minecraft audio resource.
 */
public final class ReverseSoundCache {
    /**
     * This is part of both the cache path and the hash, so changing it moves every lookup to fresh
     * directories.
     */
    private static final String CONVERTER_VERSION = "frame-reversal-v2";
    private static final Path ROOT = FabricLoader.getInstance().getGameDir().resolve("rewindSounds").resolve(CONVERTER_VERSION);
    private static final Map<Identifier, CacheEntry> entries = new ConcurrentHashMap<>();
    /**
     * Prevents overlapping runs; prepareAll returns at once while one is in progress.
     */
    private static final AtomicBoolean preparing = new AtomicBoolean();
    /**
     * Volatile because the worker thread sets it while other threads read it. It stays false if a
     * run throws before finishing.
     */
    private static volatile boolean ready;

    private ReverseSoundCache() { }

    public static boolean isPreparing() {
        return preparing.get();
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * The key is the concrete file path of a sound, not a sound event id; failed or unknown paths
     * give empty.
     */
    public static Optional<Path> get(Identifier concreteResourcePath) {
        CacheEntry entry = entries.get(concreteResourcePath);
        return entry != null && entry.status() == GenerationStatus.READY ? Optional.of(entry.generatedFile()) : Optional.empty();
    }

    public static Optional<CacheEntry> getEntry(Identifier concreteResourcePath) {
        CacheEntry entry = entries.get(concreteResourcePath);
        return entry != null && entry.status() == GenerationStatus.READY ? Optional.of(entry) : Optional.empty();
    }

    public static void prepareAll(Minecraft client, Runnable onStart, Consumer<Float> onProgress, Runnable onComplete) {
        if (!preparing.compareAndSet(false, true)) return;
        ready = false;
        onStart.run();
        // Callbacks after onStart, including onProgress and onComplete, run on this worker thread,
        // not the caller's.
        Thread.ofVirtual().name("rewind-sound-cache").start(() -> {
            try {
                Files.createDirectories(ROOT);
                List<Sound> sounds = discoverConcreteSounds(client);
                // The floor of 1 avoids division by zero on an empty list. With 40 sounds,
                // progress goes 2.5, 5.0 and so on up to 100.
                int total = Math.max(1, sounds.size());
                int complete = 0;
                // Cleared only after directory creation and discovery succeed, so an earlier
                // failure leaves the previous entries readable.
                entries.clear();
                for (Sound sound : sounds) {
                    prepare(client, sound);
                    onProgress.accept(++complete * 100f / total);
                }
                ready = true;
                entries.values().stream().filter(entry -> entry.status() == GenerationStatus.READY).count();
            } catch (Exception exception) {
                TemporalDisjunctionMod.LOGGER.error("Failed to eagerly prepare reverse sound cache", exception);
            } finally {
                preparing.set(false);
                onComplete.run();
            }
        });
    }

    private static List<Sound> discoverConcreteSounds(Minecraft client) {
        Set<Identifier> seen = new HashSet<>();
        // An identity-based set, so each node object is visited once even if nodes compare equal,
        // and shared or cyclic references stop the recursion.
        Set<Weighted<Sound>> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Sound> sounds = new ArrayList<>();
        for (Identifier soundEventId : client.getSoundManager().getAvailableSounds()) {
            WeighedSoundEvents event = client.getSoundManager().getSoundEvent(soundEventId);
            collect(event, seen, visited, sounds);
        }
        return sounds;
    }

    private static void collect(Weighted<Sound> weighted, Set<Identifier> seen, Set<Weighted<Sound>> visited, List<Sound> sounds) {
        if (weighted == null || !visited.add(weighted)) return;
        if (weighted instanceof Sound sound) {
            // Dedupes by file path, so two events that share one file yield only the first Sound
            // found.
            if (seen.add(sound.getPath())) sounds.add(sound);
        } else if (weighted instanceof WeighedSoundEvents event) {
            // Nested events are reached through the IWeighedSoundEvents cast, which exposes their
            // child entries for recursion.
            for (Weighted<Sound> child : ((IWeighedSoundEvents) event).temporaldisjunction$getEntries()) {
                collect(child, seen, visited, sounds);
            }
        }
    }

    private static void prepare(Minecraft client, Sound sound) {
        Identifier concretePath = sound.getPath();
        Optional<Resource> resource = client.getResourceManager().getResource(concretePath);
        // A path with no resource in the loaded packs is marked FAILED without touching the disk.
        if (resource.isEmpty()) {
            entries.put(concretePath, CacheEntry.failed(concretePath));
            return;
        }
        try {
            byte[] encoded;
            try (InputStream input = resource.get().open()) {
                encoded = input.readAllBytes();
            }
            // Because the pack id is hashed along with the bytes, identical files from different
            // packs get separate entries.
            String fingerprint = sha256(
                    CONVERTER_VERSION.getBytes(StandardCharsets.UTF_8),
                    concretePath.toString().getBytes(StandardCharsets.UTF_8),
                    resource.get().sourcePackId().getBytes(StandardCharsets.UTF_8),
                    encoded);
            // Output lives under a subdirectory named by the first two hex digits, then a
            // directory named by the full fingerprint.
            Path directory = ROOT.resolve(fingerprint.substring(0, 2)).resolve(fingerprint);
            Path output = directory.resolve("reverse.ogg");
            Path metadata = directory.resolve("metadata.properties");
            Files.createDirectories(directory);
            // The file is regenerated whenever either file is missing. Metadata is written after
            // the audio is moved, so a run interrupted between the two steps regenerates next
            // time.
            if (!Files.isRegularFile(output) || !Files.isRegularFile(metadata)) {
                // The thread id in the name keeps temporary files from different threads in one
                // directory apart.
                Path temporaryBase = directory.resolve("reverse-" + Thread.currentThread().threadId() + ".tmp");
                IOUtil.RewindMetadata audioMetadata = IOUtil.rewindOggFile(new ByteArrayInputStream(encoded), temporaryBase.toString());
                // The converter's result is read from the base path plus "_rewind.ogg"; the .pcm
                // and .wav siblings are then deleted.
                Path generated = Path.of(temporaryBase + "_rewind.ogg");
                atomicMove(generated, output);
                Files.deleteIfExists(Path.of(temporaryBase + ".pcm"));
                Files.deleteIfExists(Path.of(temporaryBase + ".wav"));
                writeMetadata(metadata, concretePath, fingerprint, audioMetadata);
            }
            // Metadata is always reloaded from disk, so fresh and reused entries follow the same
            // path. A missing key makes a parse throw, and the catch below marks the entry FAILED.
            Properties cachedMetadata = new Properties();
            try (InputStream input = Files.newInputStream(metadata)) {
                cachedMetadata.load(input);
            }
            entries.put(concretePath, new CacheEntry(concretePath, fingerprint, output, GenerationStatus.READY,
                    Long.parseLong(cachedMetadata.getProperty("durationFrames")),
                    Float.parseFloat(cachedMetadata.getProperty("sampleRate")),
                    Integer.parseInt(cachedMetadata.getProperty("channels")),
                    Integer.parseInt(cachedMetadata.getProperty("frameSize"))));
        } catch (Exception exception) {
            entries.put(concretePath, CacheEntry.failed(concretePath));
            TemporalDisjunctionMod.LOGGER.warn("Could not cache reverse sound {}", concretePath, exception);
        }
    }

    private static void writeMetadata(Path metadata, Identifier concretePath, String fingerprint,
            IOUtil.RewindMetadata audio) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("converterVersion", CONVERTER_VERSION);
        properties.setProperty("resource", concretePath.toString());
        properties.setProperty("fingerprint", fingerprint);
        properties.setProperty("durationFrames", Long.toString(audio.durationFrames()));
        properties.setProperty("sampleRate", Float.toString(audio.sampleRate()));
        properties.setProperty("channels", Integer.toString(audio.channels()));
        properties.setProperty("frameSize", Integer.toString(audio.frameSize()));
        // The file is written to a .tmp sibling and then moved, so the final name appears only
        // once writing is finished.
        Path temporary = metadata.resolveSibling(metadata.getFileName() + ".tmp");
        try (OutputStream output = Files.newOutputStream(temporary)) {
            properties.store(output, "Temporal Disjunction reverse sound cache");
        }
        atomicMove(temporary, metadata);
    }

    private static void atomicMove(Path source, Path target) throws IOException {
        try {
            // If the file system cannot move atomically, this falls back to a plain replacing
            // move.
            Files.move(source, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The arrays are fed in order with no separators, and the result is 64 lowercase hex
     * characters.
     */
    private static String sha256(byte[]... values) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] value : values) {
                digest.update(value);
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    public enum GenerationStatus { READY, FAILED }

    public record CacheEntry(Identifier concreteResourcePath, String fingerprint, Path generatedFile,
                             GenerationStatus status, long durationFrames, float sampleRate, int channels,
                             int frameSize) {
        /**
         * A failed entry has an empty fingerprint, no file and zeroed audio fields, and get and
         * getEntry never return it.
         */
        private static CacheEntry failed(Identifier path) {
            return new CacheEntry(path, "", null, GenerationStatus.FAILED, 0L, 0f, 0, 0);
        }
    }
}

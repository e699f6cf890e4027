/*
 * Records one-shot sounds played on the server so they can be played back in reverse inside
 * regions that rewind. capture files each sound in a map keyed by dimension, then timeline, then
 * tick. The timeline is the id of the region holding the sound, ticked by that region's time, or a
 * global timeline ticked by game time. replayCrossing reads the region and global buckets for one
 * region time and sends a reverse packet to nearby players. Static state is shared by all callers:
 * the event map, a set of event ids already replayed per region, and fingerprints from recent
 * ticks used to drop duplicate captures; clear resets all three.
 */
package com.raldelio.temporaldisjunction.sound;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.packets.RewindOneShotSoundS2CPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.LongAdder;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ServerSoundTimeline {
    private static final String GLOBAL_TIMELINE = "<global>";

    private static final ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Long, List<RewindSoundEvent>>>>
            events = new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, Set<UUID>> replayedByRegion = new ConcurrentHashMap<>();
    private static final ConcurrentMap<SoundFingerprint, Long> recentFingerprints =
            new ConcurrentHashMap<>();

    public static final LongAdder capturedOneShots = new LongAdder();
    public static final LongAdder deduplicatedEvents = new LongAdder();
    public static final LongAdder replayedEvents = new LongAdder();
    public static final LongAdder replayPackets = new LongAdder();

    private ServerSoundTimeline() {}

    public static void capture(ServerLevel level, Entity sourceEntity, Entity anchorEntity, Vec3 position,
            Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        // A negative maxSaveTime turns recording off entirely; removeExpired checks the same
        // condition.
        if (RewindEngine.isReplaying() || RewindEngine.maxSaveTime < 0) return;
        Identifier soundId = sound.value().location();
        if (!SoundCapturePolicy.shouldCapture(soundId, source)) return;

        String dimension = level.dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position, dimension);
        // Sounds that start inside a region that is currently rewinding are not recorded.
        if (region != null && region.isRewind) return;

        String timeline = region == null ? GLOBAL_TIMELINE : region.id;
        long timelineTime = region == null ? level.getGameTime() : region.time;
        long serverTick = level.getGameTime();
        // The anchor entity takes precedence over the source entity; the id is null when both are
        // null.
        UUID entityId = anchorEntity != null
                ? anchorEntity.getUUID()
                : sourceEntity == null ? null : sourceEntity.getUUID();

        SoundFingerprint fingerprint = SoundFingerprint.create(
                dimension, serverTick, soundId, seed, source, position, entityId);
        // putIfAbsent is atomic, so when two captures share a fingerprint within one tick, only
        // the first is filed.
        Long previous = recentFingerprints.putIfAbsent(fingerprint, serverTick);
        if (previous != null) {
            deduplicatedEvents.increment();
            return;
        }
        // Keeps only fingerprints from this tick and the one before; at tick 100, entries from
        // tick 98 are dropped. The pruning runs only after a capture that is not a duplicate.
        recentFingerprints.entrySet().removeIf(entry -> entry.getValue() < serverTick - 1);

        RewindSoundEvent event = new RewindSoundEvent(UUID.randomUUID(), level.dimension(),
                new Vec3(position.x, position.y, position.z), soundId, source, volume, pitch, seed, timelineTime);
        // Missing levels are created on demand, and each tick's bucket is a synchronized list so
        // concurrent captures can append to it.
        events.computeIfAbsent(dimension, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(timeline, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(timelineTime, ignored -> Collections.synchronizedList(new ArrayList<>()))
                .add(event);
        // A global sound is also filed under every region in the dimension that is not rewinding,
        // at that region's current time. Because the same event object and id are used, the
        // per-region replayed set lets it play only once.
        if (region == null) {
            Map<String, DisjunctionField> regions =
                    TemporalDisjunctionUnit.dimensionRegionsServerMap.get(dimension);
            if (regions != null) {
                for (DisjunctionField activeRegion : regions.values()) {
                    if (!activeRegion.isRewind) {
                        events.get(dimension).computeIfAbsent(activeRegion.id, ignored -> new ConcurrentHashMap<>())
                                .computeIfAbsent(activeRegion.time,
                                        ignored -> Collections.synchronizedList(new ArrayList<>()))
                                .add(event);
                        removeExpired(dimension, activeRegion.id, activeRegion.time);
                    }
                }
            }
        }
        capturedOneShots.increment();
        removeExpired(dimension, timeline, timelineTime);
    }

    public static void replayCrossing(String dimension, long regionTime, DisjunctionField region) {
        Map<String, ConcurrentMap<Long, List<RewindSoundEvent>>> dimensionEvents =
                events.get(dimension);
        if (dimensionEvents == null) return;
        List<RewindSoundEvent> crossed = new ArrayList<>();
        Map<Long, List<RewindSoundEvent>> regionEvents = dimensionEvents.get(region.id);
        Map<Long, List<RewindSoundEvent>> globalEvents = dimensionEvents.get(GLOBAL_TIMELINE);
        if (regionEvents != null && regionEvents.get(regionTime) != null) {
            crossed.addAll(List.copyOf(regionEvents.get(regionTime)));
        }
        if (globalEvents != null && globalEvents.get(regionTime) != null) {
            // Global sounds are keyed by game time, which lines up with this region's time only
            // before the region existed; a sound also filed under the region (see capture)
            // replays at the region's own time instead.
            for (RewindSoundEvent event : List.copyOf(globalEvents.get(regionTime))) {
                if (region.contains(event.position()) && (regionEvents == null
                        || regionEvents.values().stream().noneMatch(filed -> filed.contains(event)))) {
                    crossed.add(event);
                }
            }
        }
        // The level is taken from the first event's dimension key, because every collected event
        // comes from this dimension's map.
        if (crossed.isEmpty()) return;
        ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(crossed.getFirst().dimension());
        if (level == null) return;

        // The NUL separator keeps distinct dimension and region pairs from producing the same key.
        String regionKey = dimension + '\0' + region.id;
        Set<UUID> replayed = replayedByRegion.computeIfAbsent(regionKey, ignored -> ConcurrentHashMap.newKeySet());
        for (RewindSoundEvent event : crossed) {
            // add returns false for an id already replayed in this region, so each event is sent
            // at most once per region until clear is called.
            if (!region.contains(event.position()) || !replayed.add(event.eventId())) continue;
            var packet = RewindOneShotSoundS2CPacket.reverse(event);
            // Audible radius: volume 0.5 gives max(16, 8) = 16 blocks and volume 2 gives 32;
            // squared distances are compared, so no square root is needed.
            double range = Math.max(16.0, event.volume() * 16.0);
            for (ServerPlayer player : level.players()) {
                if (player.position().distanceToSqr(event.position()) <= range * range) {
                    ServerPlayNetworking.send(player, packet);
                    replayPackets.increment();
                }
            }
            replayedEvents.increment();
        }
    }

    public static void clear() {
        events.clear();
        replayedByRegion.clear();
        recentFingerprints.clear();
    }

    /**
     * Drops tick keys older than the window; with newestTime 1000 and maxSaveTime 200, keys below
     * 800 go and 800 stays.
     */
    private static void removeExpired(String dimension, String timeline, long newestTime) {
        Map<String, ConcurrentMap<Long, List<RewindSoundEvent>>> dimensionEvents =
                events.get(dimension);
        if (dimensionEvents == null || RewindEngine.maxSaveTime < 0) return;
        Map<Long, List<RewindSoundEvent>> timelineEvents = dimensionEvents.get(timeline);
        if (timelineEvents == null) return;
        long minimumTime = newestTime - RewindEngine.maxSaveTime;
        timelineEvents.keySet().removeIf(time -> time < minimumTime);
    }

    /**
     * Positions are rounded to sixteenths of a block, so x = 10.02 and x = 10.03 both become 160
     * and count as the same sound.
     */
    private record SoundFingerprint(String dimension, long serverTick, Identifier soundId,
            long seed, SoundSource source, long x, long y, long z, UUID entityId) {
        private static SoundFingerprint create(String dimension, long serverTick, Identifier soundId,
                long seed, SoundSource source, Vec3 position, UUID entityId) {
            return new SoundFingerprint(dimension, serverTick, soundId, seed, source,
                    Math.round(position.x * 16), Math.round(position.y * 16),
                    Math.round(position.z * 16), entityId);
        }
    }
}

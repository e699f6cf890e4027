/*
 * Records level events on the server, other than two event ids that are passed to the sound
 * session timeline. Events are filed by dimension, timeline and timeline time, the same way the
 * auxiliary timeline files them. Identical events in one game tick are dropped using fingerprints.
 * replayCrossing sends each captured event that lies inside a crossing region to nearby players,
 * or to every player in the level for global events, as a RewindLevelEventS2CPacket. A per-region
 * id set prevents resends. All state is static; clear resets it.
 */
package com.raldelio.temporaldisjunction.sound;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.packets.RewindLevelEventS2CPacket;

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
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class ServerLevelEventTimeline {
    private static final String GLOBAL_TIMELINE = "<global>";

    /**
     * Map from dimension to timeline key (region id or the global key) to timeline time, holding
     * synchronized event lists.
     */
    private static final ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Long, List<RewindLevelEvent>>>> events =
            new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, Set<UUID>> replayedByRegion = new ConcurrentHashMap<>();
    /**
     * Maps each recent fingerprint to the game tick in which it was seen.
     */
    private static final ConcurrentMap<Fingerprint, Long> recentFingerprints = new ConcurrentHashMap<>();

    /**
     * capturedEvents counts only events actually stored after de-duplication. replayedEvents
     * counts each event once, however many players receive it.
     */
    public static final LongAdder capturedEvents = new LongAdder();
    public static final LongAdder replayedEvents = new LongAdder();

    private ServerLevelEventTimeline() {}

    /**
     * The two routed ids are handed off before the replay and maxSaveTime checks, so they reach
     * the session timeline even during a replay or with saving turned off.
     */
    public static void capture(ServerLevel level, int eventId, BlockPos position, int data, boolean global) {
        // Jukebox start/stop events are tracked as sound sessions instead
        if (eventId == 1010 || eventId == 1011) {
            ServerSoundSessionTimeline.handleJukeboxEvent(level, eventId, position, data);
            return;
        }
        // Nothing is stored while replaying, or when maxSaveTime is negative.
        if (RewindEngine.isReplaying() || RewindEngine.maxSaveTime < 0) return;

        String dimension = level.dimension().identifier().toString();
        Vec3 center = Vec3.atCenterOf(position);
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(center, dimension);
        // Events in a rewinding region return here, before any fingerprint is recorded.
        if (region != null && region.isRewind) return;

        String timeline = region == null ? GLOBAL_TIMELINE : region.id;
        // The event keeps timelineTime as its regionTime, while de-duplication uses the raw game
        // tick.
        long timelineTime = region == null ? level.getGameTime() : region.time;
        long tick = level.getGameTime();
        // Drop identical events fired more than once in the same tick
        Fingerprint fingerprint = new Fingerprint(dimension, tick, eventId, position.immutable(), data, global);
        // putIfAbsent returns the earlier tick when an equal fingerprint exists (equal on all six
        // fields), and the event is then dropped. The immutable BlockPos copy keeps the key from
        // changing later.
        if (recentFingerprints.putIfAbsent(fingerprint, tick) != null) return;
        // Keeps fingerprints from this tick and the one before. At tick 100, entries from ticks 99
        // and 100 stay, and tick 98 and older are removed.
        recentFingerprints.entrySet().removeIf(entry -> entry.getValue() < tick - 1L);

        RewindLevelEvent event = new RewindLevelEvent(UUID.randomUUID(), level.dimension(),
                position.immutable(), eventId, data, global, timelineTime);
        events.computeIfAbsent(dimension, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(timeline, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(timelineTime, ignored -> Collections.synchronizedList(new ArrayList<>()))
                .add(event);

        // An event outside every region is also filed into each non-rewinding region at that
        // region's time, and that region is pruned. The shared event id prevents a double replay.
        if (region == null) {
            Map<String, DisjunctionField> regions =
                    TemporalDisjunctionUnit.dimensionRegionsServerMap.get(dimension);
            if (regions != null) {
                for (DisjunctionField activeRegion : regions.values()) {
                    if (activeRegion.isRewind) continue;
                    events.get(dimension).computeIfAbsent(activeRegion.id, ignored -> new ConcurrentHashMap<>())
                            .computeIfAbsent(activeRegion.time,
                                    ignored -> Collections.synchronizedList(new ArrayList<>()))
                            .add(event);
                    removeExpired(dimension, activeRegion.id, activeRegion.time);
                }
            }
        }

        capturedEvents.increment();
        removeExpired(dimension, timeline, timelineTime);
    }

    /**
     * Buckets are read with get and left in place until removeExpired drops them. The replayed set
     * is what stops a second crossing of the same time from sending them again.
     */
    public static void replayCrossing(String dimension, long regionTime, DisjunctionField region) {
        Map<String, ConcurrentMap<Long, List<RewindLevelEvent>>> dimensionEvents = events.get(dimension);
        if (dimensionEvents == null) return;

        List<RewindLevelEvent> crossed = new ArrayList<>();
        Map<Long, List<RewindLevelEvent>> regionEvents = dimensionEvents.get(region.id);
        Map<Long, List<RewindLevelEvent>> globalEvents = dimensionEvents.get(GLOBAL_TIMELINE);
        if (regionEvents != null && regionEvents.get(regionTime) != null) {
            crossed.addAll(List.copyOf(regionEvents.get(regionTime)));
        }
        if (globalEvents != null && globalEvents.get(regionTime) != null) {
            crossed.addAll(List.copyOf(globalEvents.get(regionTime)));
        }
        if (crossed.isEmpty()) return;

        String regionKey = dimension + '\0' + region.id;
        Set<UUID> replayed = replayedByRegion.computeIfAbsent(regionKey,
                ignored -> ConcurrentHashMap.newKeySet());
        for (RewindLevelEvent event : crossed) {
            // Containment is tested at the block's center point.
            if (!region.contains(Vec3.atCenterOf(event.position()))) continue;
            if (!replayed.add(event.eventId())) continue;
            ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(event.dimension());
            if (level == null) continue;
            RewindLevelEventS2CPacket packet = RewindLevelEventS2CPacket.from(event);
            // The packet is built once per event. It goes to every player in the event's level for
            // a global event, and otherwise only to players within 64 blocks of the block center
            // (squared distance 4096).
            for (ServerPlayer player : level.players()) {
                if (event.global() || player.position().distanceToSqr(Vec3.atCenterOf(event.position())) <= 64.0 * 64.0) {
                    ServerPlayNetworking.send(player, packet);
                }
            }
            replayedEvents.increment();
        }
    }

    /**
     * Also forgets fingerprints, so an event right after a clear is never treated as a duplicate.
     */
    public static void clear() {
        events.clear();
        replayedByRegion.clear();
        recentFingerprints.clear();
    }

    /**
     * Drops buckets older than newestTime minus maxSaveTime in the named timeline only. With 1000
     * and 200, buckets 800 through 1000 remain. A negative maxSaveTime returns before any pruning.
     */
    private static void removeExpired(String dimension, String timeline, long newestTime) {
        Map<String, ConcurrentMap<Long, List<RewindLevelEvent>>> dimensionEvents = events.get(dimension);
        if (dimensionEvents == null || RewindEngine.maxSaveTime < 0) return;
        Map<Long, List<RewindLevelEvent>> timelineEvents = dimensionEvents.get(timeline);
        if (timelineEvents == null) return;
        long minimumTime = newestTime - RewindEngine.maxSaveTime;
        timelineEvents.keySet().removeIf(time -> time < minimumTime);
    }

    /**
     * Identity of a level event within one game tick, used only as the de-duplication key.
     */
    private record Fingerprint(String dimension, long tick, int eventId, BlockPos position,
            int data, boolean global) {}
}

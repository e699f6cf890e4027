/*
 * Captures particle emissions on the server and replays them when a region rewinds across the tick
 * they were stored under. An event inside a non-rewinding region goes to that region's timeline,
 * keyed by region time. An event outside every region goes to the global timeline, keyed by game
 * time, and is also copied into each non-rewinding region of the dimension under that region's
 * time. A fingerprint map drops identical emissions within a server tick. Replay remembers event
 * ids per region, so each event is sent at most once per region until clear. Captures are skipped
 * while RewindEngine is replaying or recording is off.
 */
package com.raldelio.temporaldisjunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class ServerParticleTimeline {
    private static final String GLOBAL_TIMELINE = "<global>";

    /**
     * Nested as dimension → timeline (a region id or the global key) → time → events. The lists
     * are synchronized wrappers, and replay copies them before iterating.
     */
    private static final ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Long, List<RewindParticleEvent>>>> events =
            new ConcurrentHashMap<>();
    /**
     * Keyed by dimension and region id. It holds the ids already sent into that region and is
     * emptied only by clear.
     */
    private static final ConcurrentMap<String, Set<UUID>> replayedByRegion = new ConcurrentHashMap<>();
    /**
     * Maps each fingerprint to the server tick it was first seen. Entries are pruned to the
     * current and previous tick.
     */
    private static final ConcurrentMap<ParticleFingerprint, Long> recentFingerprints = new ConcurrentHashMap<>();

    public static final LongAdder capturedEvents = new LongAdder();
    public static final LongAdder deduplicatedEvents = new LongAdder();
    public static final LongAdder replayedEvents = new LongAdder();

    private ServerParticleTimeline() {}

    public static void captureBroadcast(ServerLevel level, ParticleOptions particle, boolean force,
                                        boolean alwaysShow, Vec3 position, int count, double dx, double dy,
                                        double dz, double speed) {
        capture(level, particle, force, alwaysShow, position, count, dx, dy, dz, speed, null, RewindParticleEvent.Kind.BROADCAST);
    }

    public static void captureTargeted(ServerLevel level, ServerPlayer target, ParticleOptions particle, boolean force,
                                       boolean alwaysShow, Vec3 position, int count, double dx, double dy,
                                       double dz, double speed) {
        // Only the UUID is stored, so at replay the player is looked up again and must still be
        // online.
        capture(level, particle, force, alwaysShow, position, count, dx, dy, dz, speed, target.getUUID(), RewindParticleEvent.Kind.TARGETED);
    }

    public static void captureExplosion(ServerLevel level, ParticleOptions particle, Vec3 position) {
        // Explosions are always stored with force on, a count of 1 and zero offsets and speed.
        capture(level, particle, true, false, position, 1, 0, 0, 0, 0, null, RewindParticleEvent.Kind.EXPLOSION);
    }

    private static void capture(ServerLevel level, ParticleOptions particle, boolean force, boolean alwaysShow,
                                Vec3 position, int count, double dx, double dy, double dz, double speed,
                                UUID targetPlayer, RewindParticleEvent.Kind kind) {
        if (RewindEngine.isReplaying() || RewindEngine.maxSaveTime < 0)
            return;
        String dimension = level.dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position, dimension);
        // Effects that appear inside a region while it is rewinding are not recorded.
        if (region != null && region.isRewind) {
            return;
        }
        String timeline = region == null ? GLOBAL_TIMELINE : region.id;
        long time = region == null ? level.getGameTime() : region.time;
        // The fingerprint uses real game time even for region events, so duplicates are judged per
        // server tick.
        long tick = level.getGameTime();
        // Values are rounded to thousandths, so small floating differences still match. For
        // example, 1.0004 and 0.9996 both become 1000.
        ParticleFingerprint fingerprint = new ParticleFingerprint(
                dimension, tick, kind, quantize(position.x), quantize(position.y), quantize(position.z),
                particle, force, alwaysShow, count,
                quantize(dx), quantize(dy), quantize(dz), quantize(speed), targetPlayer
        );
        // Because putIfAbsent is atomic, only the first of several identical captures goes on to
        // be stored.
        Long existing = recentFingerprints.putIfAbsent(fingerprint, tick);
        if (existing != null) {
            deduplicatedEvents.increment();
            return;
        }
        // At tick 500 this keeps entries from 499 and 500 and drops older ones.
        recentFingerprints.entrySet().removeIf(entry -> entry.getValue() < tick - 1L);
        // The random id lets replay tell this event apart from an identical emission later on.
        RewindParticleEvent event = new RewindParticleEvent(
                UUID.randomUUID(), level.dimension(), new Vec3(position.x, position.y, position.z), particle,
                force, alwaysShow, count, dx, dy, dz, speed, targetPlayer, kind, time
        );
        events.computeIfAbsent(dimension, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(timeline, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(time, ignored -> Collections.synchronizedList(new ArrayList<>()))
                .add(event);
        // Region timelines are keyed by region time and the global one by game time. Copying the
        // same event object into each region aligns it with that region's clock, and the shared id
        // stops a double send if both lists hold it at the same time.
        if (region == null) {
            Map<String, DisjunctionField> dimensionFields = TemporalDisjunctionUnit.dimensionRegionsServerMap.get(dimension);
            if (dimensionFields != null) {
                for (DisjunctionField activeRegion : dimensionFields.values()) {
                    if (activeRegion.isRewind) {
                        continue;
                    }
                    // Never null here, because the computeIfAbsent above has just created the
                    // dimension entry.
                    events.get(dimension)
                            .computeIfAbsent(activeRegion.id, ignored -> new ConcurrentHashMap<>())
                            .computeIfAbsent(activeRegion.time, ignored -> Collections.synchronizedList(new ArrayList<>()))
                            .add(event);
                    removeExpired(dimension, activeRegion.id, activeRegion.time);
                }
            }
        }
        capturedEvents.increment();
        removeExpired(dimension, timeline, time);
    }

    /**
     * Gathers the region's own events and the global events stored exactly at regionTime, then
     * sends those not yet sent into this region.
     */
    public static void replayCrossing(String dimension, long regionTime, DisjunctionField region) {
        Map<String, ConcurrentMap<Long, List<RewindParticleEvent>>> dimensionEvents = events.get(dimension);
        if (dimensionEvents == null) {
            return;
        }
        List<RewindParticleEvent> crossed = new ArrayList<>();
        Map<Long, List<RewindParticleEvent>> regionEvents = dimensionEvents.get(region.id);
        Map<Long, List<RewindParticleEvent>> globalEvents = dimensionEvents.get(GLOBAL_TIMELINE);
        // List.copyOf takes a snapshot, so a capture running at the same time cannot disturb the
        // loop.
        if (regionEvents != null && regionEvents.get(regionTime) != null) {
            crossed.addAll(List.copyOf(regionEvents.get(regionTime)));
        }
        if (globalEvents != null && globalEvents.get(regionTime) != null) {
            crossed.addAll(List.copyOf(globalEvents.get(regionTime)));
        }
        if (crossed.isEmpty()) {
            return;
        }
        // Every event under this dimension key came from the same level, so the first event's
        // dimension is enough.
        ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(crossed.getFirst().dimension());
        if (level == null) {
            return;
        }
        String regionKey = dimension + "\0" + region.id;
        Set<UUID> replayed = replayedByRegion.computeIfAbsent(regionKey, ignored -> ConcurrentHashMap.newKeySet());
        for (RewindParticleEvent event : crossed) {
            // An event outside the region is skipped. The id is recorded before the targeted
            // checks below, so an event skipped there still counts as replayed.
            if (!region.contains(event.position()) || !replayed.add(event.eventId())) {
                continue;
            }
            if (event.kind() == RewindParticleEvent.Kind.TARGETED) {
                ServerPlayer target = event.targetPlayer() == null ? null :
                        TemporalDisjunctionMod.instance.serverInstance.getPlayerList().getPlayer(event.targetPlayer());
                // The target must be online, in the event's dimension and inside the region.
                if (target == null || !target.level().dimension().equals(event.dimension()) || !region.contains(target.position())) {
                    continue;
                }
                level.sendParticles(target, event.particle(), event.force(), event.alwaysShow(),
                        event.position().x, event.position().y, event.position().z,
                        event.count(), event.offsetX(), event.offsetY(), event.offsetZ(), event.maxSpeed());
                replayedEvents.increment();
            } else {
                // Broadcast and explosion events go to every viewer the level chooses, with no
                // target player.
                level.sendParticles(event.particle(), event.force(), event.alwaysShow(),
                        event.position().x, event.position().y, event.position().z,
                        event.count(), event.offsetX(), event.offsetY(), event.offsetZ(), event.maxSpeed());
                replayedEvents.increment();
            }
        }
    }

    public static void clear() {
        events.clear();
        replayedByRegion.clear();
        recentFingerprints.clear();
    }

    /**
     * Prunes one timeline only. With newestTime 1000 and maxSaveTime 200, keys below 800 are
     * removed and 800 is kept.
     */
    private static void removeExpired(String dimension, String timeline, long newestTime) {
        Map<String, ConcurrentMap<Long, List<RewindParticleEvent>>> dimensionEvents = events.get(dimension);
        if (dimensionEvents == null || RewindEngine.maxSaveTime < 0) {
            return;
        }
        Map<Long, List<RewindParticleEvent>> timelineEvents = dimensionEvents.get(timeline);
        if (timelineEvents == null) {
            return;
        }
        long minimumTime = newestTime - RewindEngine.maxSaveTime;
        timelineEvents.keySet().removeIf(time -> time < minimumTime);
    }

    private static long quantize(double value) {
        return Math.round(value * 1000.0);
    }

    /**
     * Two captures in the same dimension and tick with equal fields here count as one. The
     * particle is compared through its own equals.
     */
    private record ParticleFingerprint(
            String dimension,
            long serverTick,
            RewindParticleEvent.Kind kind,
            long x,
            long y,
            long z,
            ParticleOptions particle,
            boolean force,
            boolean alwaysShow,
            int count,
            long offsetX,
            long offsetY,
            long offsetZ,
            long maxSpeed,
            UUID targetPlayer
    ) {
    }
}

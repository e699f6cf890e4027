/*
 * Records entity status events and firework launches on the server and files each one by
 * dimension, timeline and timeline time. The timeline is a region id, or a global key for points
 * outside every region. Every capture also prunes the affected timelines down to the rewind
 * engine's save window. When a region crosses a time while rewinding, replayCrossing takes that
 * time's buckets and re-performs each event that lies inside the region. A per-region set of event
 * ids keeps each event from being replayed twice. All state is static and shared; clear resets it.
 */
package com.raldelio.temporaldisjunction.sound;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.LivingEntityAccessor;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ServerAuxiliarySoundTimeline {
    /**
     * Key for the timeline of events outside every region. Its buckets are keyed by level game
     * time rather than by a region's own time.
     */
    private static final String GLOBAL_TIMELINE = "<global>";

    /**
     * Map from dimension id string to timeline key to timeline time. Each bucket is a synchronized
     * list, so captures landing on the same time can append concurrently.
     */
    private static final Map<String, Map<String, Map<Long, List<AuxiliaryEvent>>>> events =
            new ConcurrentHashMap<>();
    /**
     * Ids of events already replayed, keyed by dimension and region id joined with a NUL
     * character. An event filed in both the global and a region timeline is therefore replayed
     * only once in that region.
     */
    private static final Map<String, Set<UUID>> replayedByRegion = new ConcurrentHashMap<>();

    /**
     * These counters go up on every capture call, including calls that capture drops without
     * storing anything.
     */
    public static final LongAdder capturedEntityEvents = new LongAdder();
    public static final LongAdder capturedFireworks = new LongAdder();

    private ServerAuxiliarySoundTimeline() {}

    /**
     * The region is looked up from entity.position(), but a fresh copy of the coordinates is
     * stored, together with a new random id, the entity UUID and the status byte.
     */
    public static void captureEntityEvent(ServerLevel level, Entity entity, byte statusId) {
        capture(level,
                entity.position(),
                new EntityEvent(UUID.randomUUID(), level.dimension(), entity.getUUID(),
                        new Vec3(entity.getX(), entity.getY(), entity.getZ()), statusId));
        capturedEntityEvents.increment();
    }

    public static void captureFireworks(ServerLevel level, double x, double y, double z,
            double velocityX, double velocityY, double velocityZ, List<FireworkExplosion> explosions) {
        Vec3 position = new Vec3(x, y, z);
        // List.copyOf stores an unmodifiable snapshot, so later changes to the caller's list do
        // not reach the replay.
        capture(level, position,
                new FireworkEvent(UUID.randomUUID(), level.dimension(), position,
                        new Vec3(velocityX, velocityY, velocityZ), List.copyOf(explosions)));
        capturedFireworks.increment();
    }

    /**
     * Takes the buckets at exactly regionTime from both the region's timeline and the global one.
     * Each bucket is removed as it is read, so a later crossing of the same time finds nothing.
     * With regionTime 500, region bucket 500 and global bucket 500 (captured at game time 500) are
     * both consumed.
     */
    public static void replayCrossing(String dimension, long regionTime, DisjunctionField region) {
        Map<String, Map<Long, List<AuxiliaryEvent>>> dimensionEvents = events.get(dimension);
        if (dimensionEvents == null) return;

        List<AuxiliaryEvent> crossed = new ArrayList<>();
        Map<Long, List<AuxiliaryEvent>> regionEvents = dimensionEvents.get(region.id);
        Map<Long, List<AuxiliaryEvent>> globalEvents = dimensionEvents.get(GLOBAL_TIMELINE);
        if (regionEvents != null && regionEvents.get(regionTime) != null) {
            crossed.addAll(List.copyOf(regionEvents.remove(regionTime)));
        }
        if (globalEvents != null && globalEvents.get(regionTime) != null) {
            crossed.addAll(List.copyOf(globalEvents.remove(regionTime)));
        }
        if (crossed.isEmpty()) return;

        String regionKey = dimension + '\0' + region.id;
        Set<UUID> replayed = replayedByRegion.computeIfAbsent(regionKey,
                ignored -> ConcurrentHashMap.newKeySet());
        // Events whose stored position is outside the region are skipped and are lost along with
        // their bucket. replayed.add returns false for an id this region has already replayed.
        for (AuxiliaryEvent event : crossed) {
            if (event.isInside(region) && replayed.add(event.eventId())) {
                event.replay();
            }
        }
    }

    /**
     * Drops every captured event and every replay record in all dimensions.
     */
    public static void clear() {
        events.clear();
        replayedByRegion.clear();
    }

    private static void capture(ServerLevel level, Vec3 position, AuxiliaryEvent event) {
        // Nothing is recorded while the rewind engine is replaying, or when maxSaveTime is
        // negative.
        if (RewindEngine.isReplaying() || RewindEngine.maxSaveTime < 0) return;

        String dimension = level.dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position, dimension);
        // Events inside a rewinding region are never recorded.
        if (region != null && region.isRewind) return;

        // An event inside a region is filed at that region's current time. Any other event goes to
        // the global timeline at the level's game time.
        String timeline = region == null ? GLOBAL_TIMELINE : region.id;
        long timelineTime = region == null ? level.getGameTime() : region.time;
        Map<Long, List<AuxiliaryEvent>> timelineEvents = events
                .computeIfAbsent(dimension, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(timeline, ignored -> new ConcurrentHashMap<>());
        timelineEvents.computeIfAbsent(timelineTime,
                ignored -> Collections.synchronizedList(new ArrayList<>())).add(event);

        // An event outside every region is also filed into each non-rewinding region of the
        // dimension, at that region's current time. That region's timeline is pruned at the same
        // step. The same event object, with one id, is shared by all these buckets.
        if (region == null) {
            Map<String, DisjunctionField> regions =
                    TemporalDisjunctionUnit.dimensionRegionsServerMap.get(dimension);
            if (regions != null) {
                for (DisjunctionField activeRegion : regions.values()) {
                    if (activeRegion.isRewind) continue;
                    // events.get(dimension) is present here because computeIfAbsent created it
                    // above.
                    events.get(dimension)
                            .computeIfAbsent(activeRegion.id,
                                    ignored -> new ConcurrentHashMap<>())
                            .computeIfAbsent(activeRegion.time,
                                    ignored -> Collections.synchronizedList(new ArrayList<>()))
                            .add(event);
                    removeExpired(dimension, activeRegion.id, activeRegion.time);
                }
            }
        }

        removeExpired(dimension, timeline, timelineTime);
    }

    /**
     * Stored event shape: a unique id used for replay de-duplication, a containment test against a
     * region, and an action that re-performs the event on the server.
     */
    private sealed interface AuxiliaryEvent permits EntityEvent, FireworkEvent {
        UUID eventId();
        boolean isInside(DisjunctionField region);
        void replay();
    }

    private record EntityEvent(UUID replayId, ResourceKey<Level> dimension, UUID entityId,
            Vec3 lastPosition, byte statusId) implements AuxiliaryEvent {
        @Override public UUID eventId() { return replayId; }
        @Override public boolean isInside(DisjunctionField region) { return region.contains(lastPosition); }
        /**
         * The level and entity are looked up again at replay time; if either is gone, nothing
         * happens. Status 60 is not rebroadcast while a living entity's rewind revive tick count
         * is positive. Any other case broadcasts the stored status byte for the entity.
         */
        @Override public void replay() {
            ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(dimension);
            Entity entity = level == null ? null : level.getEntity(entityId);
            if (entity == null) return;
            if (statusId == 60 && entity instanceof LivingEntity livingEntity
                    && ((LivingEntityAccessor) livingEntity).getRewindReviveTicks() > 0) {
                return;
            }
            level.broadcastEntityEvent(entity, statusId);
        }
    }

    private record FireworkEvent(UUID replayId, ResourceKey<Level> dimension, Vec3 position,
            Vec3 velocity, List<FireworkExplosion> explosions) implements AuxiliaryEvent {
        @Override public UUID eventId() { return replayId; }
        @Override public boolean isInside(DisjunctionField region) { return region.contains(position); }
        /**
         * Relaunches the fireworks with the stored position, velocity and explosions, provided the
         * level still exists.
         */
        @Override public void replay() {
            ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(dimension);
            if (level != null) {
                level.createFireworks(position.x, position.y, position.z,
                        velocity.x, velocity.y, velocity.z, explosions);
            }
        }
    }

    /**
     * Prunes only the named timeline, dropping buckets older than newestTime minus maxSaveTime
     * (floored at zero). With newestTime 1000 and maxSaveTime 200, buckets 800 through 1000 stay
     * and older ones go.
     */
    private static void removeExpired(String dimension, String timeline, long newestTime) {
        Map<String, Map<Long, List<AuxiliaryEvent>>> dimensionEvents = events.get(dimension);
        if (dimensionEvents == null || RewindEngine.maxSaveTime < 0) return;
        Map<Long, List<AuxiliaryEvent>> timelineEvents = dimensionEvents.get(timeline);
        if (timelineEvents == null) return;
        long minimumTime = newestTime - Math.max(0, RewindEngine.maxSaveTime);
        timelineEvents.keySet().removeIf(time -> time < minimumTime);
    }
}

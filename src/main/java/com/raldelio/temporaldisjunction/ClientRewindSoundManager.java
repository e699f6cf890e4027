/*
 * Plays time-rewind sounds on the client, both one-shot events and long-lived sessions that follow
 * a region's clock. Server packets enter through playOneShot, startSession, seekSession and
 * stopSession, and region callbacks and the per-tick tick call feed the same seekSession path.
 * Sessions live as immutable records in a shared map, and every change builds a new record and
 * puts it back. playSession turns a session into a sound instance whose start frame is derived
 * from elapsed region time using ReverseSoundCache durations. seekSession either adjusts that
 * instance in place or stops it and replays from a new offset.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.client.ISoundManager;
import com.raldelio.temporaldisjunction.mixin.client.ISoundSystem;
import com.raldelio.temporaldisjunction.packets.RewindOneShotSoundS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionSeekS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionStartS2CPacket;
import com.raldelio.temporaldisjunction.sound.SoundAnchor;
import com.raldelio.temporaldisjunction.sound.SoundSessionType;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ClientRewindSoundManager {
    /**
     * Event IDs of one-shot sounds already handled, so a repeated packet for the same event plays
     * at most once unless its ID is removed again.
     */
    private static final Set<UUID> playedEvents = ConcurrentHashMap.newKeySet();
    /**
     * Session ID to its current record, replaced wholesale on every change; the record's sound
     * field is the instance isCurrentPlayback compares against.
     */
    private static final Map<UUID, ActiveSession> activeSessions = new ConcurrentHashMap<>();
    /**
     * Sessions whose direction flipped inside a region with an id; they wait here until
     * onRegionClockUpdated reseeks them with that region's time.
     */
    private static final Set<UUID> pendingClockReseeks = ConcurrentHashMap.newKeySet();
    /**
     * Consecutive ticks a stream session has had no sound or an inactive sound; tick restarts the
     * stream once the count reaches its threshold.
     */
    private static final Map<UUID, Integer> inactiveStreamTicks = new ConcurrentHashMap<>();

    public enum PlaybackState {
        PENDING_ASSET,
        PLAYING_FORWARD,
        PLAYING_REVERSE,
        PAUSED,
        STOPPED
    }

    /**
     * Counts sounds that could not be played: a RuntimeException in playOneShot or a session sound
     * that failed to resolve.
     */
    public static final LongAdder playbackFailures = new LongAdder();
    /**
     * Counts playbacks skipped because ReverseSoundCache was not ready or had no usable entry for
     * the resolved sound; forward sessions increment it too, since playSession needs the cache
     * either way.
     */
    public static final LongAdder missingReverseAssets = new LongAdder();

    private ClientRewindSoundManager() {
    }

    /**
     * Plays a single sound event at a fixed position, dropping duplicates by event ID.
     */
    public static void playOneShot(Minecraft client, RewindOneShotSoundS2CPacket packet) {
        // The add runs before the level check, so an event arriving with no level is still marked
        // as played and will not play later.
        if (!playedEvents.add(packet.eventId()) || client.level == null) {
            return;
        }
        if (packet.direction() == RewindOneShotSoundS2CPacket.Direction.REVERSE
                && !ReverseSoundCache.isReady()) {
            missingReverseAssets.increment();
            // Un-marking the event lets a resend of the same event play once the reverse cache
            // becomes ready.
            playedEvents.remove(packet.eventId());
            return;
        }

        try {
            RewindOneShotSoundInstance sound = new RewindOneShotSoundInstance(
                    packet.soundEventId(),
                    packet.source(),
                    packet.volume(),
                    packet.pitch(),
                    packet.seed(),
                    packet.position().x,
                    packet.position().y,
                    packet.position().z
            );
            // Resolution picks the concrete sound file, whose path is the key into
            // ReverseSoundCache.
            sound.resolve(client.getSoundManager());
            if (packet.direction() == RewindOneShotSoundS2CPacket.Direction.REVERSE) {
                // Unlike the not-ready case, the event ID stays recorded here, so a resend of this
                // event is also ignored.
                if (sound.getSound() == null || ReverseSoundCache.get(sound.getSound().getPath()).isEmpty()) {
                    missingReverseAssets.increment();
                    return;
                }
            }
            client.getSoundManager().play(sound);
        } catch (RuntimeException exception) {
            // The exception is swallowed after counting, so it does not propagate out of packet
            // handling.
            playbackFailures.increment();
        }
    }

    /**
     * Stops every session sound and empties all four collections, leaving no pending reseeks or
     * tick counters behind.
     */
    public static void clear() {
        playedEvents.clear();
        Minecraft client = Minecraft.getInstance();
        activeSessions.values().forEach(session -> {
            if (session.sound != null) {
                client.getSoundManager().stop(session.sound);
            }
        });
        activeSessions.clear();
        pendingClockReseeks.clear();
        inactiveStreamTicks.clear();
    }

    /**
     * Starts a session, or re-syncs it when a session with the same ID already exists.
     */
    public static void startSession(Minecraft client, RewindSoundSessionStartS2CPacket packet) {
        ActiveSession existing = activeSessions.get(packet.sessionId());
        if (existing != null) {
            // Same direction and same region time: only volume, pitch and position change, with no
            // restart.
            if (existing.reverse == packet.reverse()
                    && existing.currentRegionTime == packet.currentRegionTime()) {
                seekSession(client, new RewindSoundSessionSeekS2CPacket(
                        packet.sessionId(),
                        packet.anchor(),
                        packet.volume(),
                        packet.pitch(),
                        packet.currentRegionTime(),
                        packet.reverse()
                ));
                return;
            }
            // Anything else is a forced reseek; for stream sessions that restarts playback at the
            // new phase even when the direction is unchanged.
            seekSession(client, new RewindSoundSessionSeekS2CPacket(
                    packet.sessionId(),
                    packet.anchor(),
                    packet.volume(),
                    packet.pitch(),
                    packet.currentRegionTime(),
                    packet.reverse()
            ), true);
            return;
        }

        // Stop any ordinary playback of the same stream before the session takes over.
        if (packet.sessionType() == SoundSessionType.STREAM) {
            client.getSoundManager().stop(packet.soundEventId(), packet.source());
        }
        // The map held no record for this ID a moment ago, so this mainly clears leftover
        // pending-reseek and inactivity entries for the ID.
        stopSession(client, packet.sessionId());
        // The session starts with no sound and PENDING_ASSET; playSession attaches the instance
        // and a playing state if the cache can supply a phase.
        ActiveSession session = new ActiveSession(
                packet.sessionId(),
                packet.sessionType(),
                packet.anchor(),
                packet.soundEventId(),
                packet.source(),
                packet.volume(),
                packet.pitch(),
                packet.seed(),
                packet.startRegionTime(),
                packet.currentRegionTime(),
                packet.globalTimeline(),
                packet.reverse(),
                playbackMultiplier(client.level, packet.anchor()),
                PlaybackState.PENDING_ASSET,
                null
        );
        activeSessions.put(packet.sessionId(), session);
        playSession(client, session);
    }

    /**
     * Removes the session from every collection before stopping its sound, so later ticks and
     * region callbacks no longer see it.
     */
    public static void stopSession(Minecraft client, UUID sessionId) {
        ActiveSession session = activeSessions.remove(sessionId);
        pendingClockReseeks.remove(sessionId);
        inactiveStreamTicks.remove(sessionId);
        if (session != null && session.sound != null) {
            client.getSoundManager().stop(session.sound);
        }
    }

    public static void seekSession(Minecraft client, RewindSoundSessionSeekS2CPacket packet) {
        seekSession(client, packet, false);
    }

    /**
     * Either restarts playback or updates the running sound in place. forceStreamReseek only
     * matters for STREAM sessions; for other types a forced seek with unchanged direction still
     * takes the in-place path.
     */
    private static void seekSession(Minecraft client, RewindSoundSessionSeekS2CPacket packet, boolean forceStreamReseek) {
        ActiveSession current = activeSessions.get(packet.sessionId());
        if (current == null) {
            return;
        }
        // The multiplier is recomputed from the region at the packet's anchor, not taken from the
        // caller.
        float multiplier = playbackMultiplier(client.level, packet.anchor());
        boolean requiresStreamReseek = current.type == SoundSessionType.STREAM
                && (current.reverse != packet.reverse() || forceStreamReseek);
        // Restart path: the old sound is stopped and a fresh record with no sound is handed to
        // playSession, which computes the start frame from the new region time and direction.
        if (current.reverse != packet.reverse() || requiresStreamReseek) {
            if (current.sound != null) {
                client.getSoundManager().stop(current.sound);
            }
            ActiveSession updated = new ActiveSession(
                    current.sessionId,
                    current.type,
                    packet.anchor(),
                    current.soundEventId,
                    current.source,
                    packet.volume(),
                    packet.pitch(),
                    current.seed,
                    current.startRegionTime,
                    packet.currentRegionTime(),
                    current.globalTimeline,
                    packet.reverse(),
                    multiplier,
                    PlaybackState.PENDING_ASSET,
                    null
            );
            activeSessions.put(updated.sessionId, updated);
            playSession(client, updated);
            return;
        }
        // In-place path: the stored pitch stays raw while the audible pitch is pitch times
        // multiplier, e.g. pitch 1.0 in a region at 0.5 plays at 0.5.
        if (current.sound != null) {
            current.sound.updateVolumeAndPitch(packet.volume(), packet.pitch() * multiplier);
            Vec3 position = resolvePosition(client.level, packet.anchor());
            if (position != null) {
                current.sound.updatePosition(position.x, position.y, position.z);
            }
            // Pushes the same volume and pitch to the engine channel already playing the sound.
            updateChannel(client, current.sound, packet.volume(), packet.pitch() * multiplier);
        }
        // Direction, state and sound carry over; anchor, volume, pitch, region time and multiplier
        // come from the packet.
        activeSessions.put(packet.sessionId(), new ActiveSession(
                current.sessionId, current.type, packet.anchor(), current.soundEventId, current.source,
                packet.volume(), packet.pitch(), current.seed, current.startRegionTime,
                packet.currentRegionTime(), current.globalTimeline, current.reverse, multiplier,
                current.state, current.sound
        ));
    }

    /**
     * Re-syncs sessions located inside a region whose direction or speed changed.
     */
    public static void onRegionChanged(DisjunctionField region) {
        Minecraft client = Minecraft.getInstance();
        // Iterates a snapshot because seekSession replaces map entries while the loop runs.
        for (ActiveSession session : List.copyOf(activeSessions.values())) {
            Vec3 position = resolvePosition(client.level, session.anchor);
            if (position == null || !region.contains(position)) continue;
            // Clamped to at least 0.01, matching playbackMultiplier, so a zero or negative
            // multiplier gives 0.01.
            float multiplier = Math.max(0.01f, region.getTimeMultiplier());
            boolean directionChanged = session.reverse != region.isRewind;
            // A tolerance of 0.0001 keeps tiny float differences from triggering a re-sync.
            boolean multiplierChanged = Math.abs(session.playbackMultiplier - multiplier) > 0.0001f;
            if (!directionChanged && !multiplierChanged) {
                continue;
            }
            // A direction flip in a region with an id is deferred to onRegionClockUpdated, which
            // reseeks with the region's time at that later call.
            if (directionChanged && region.id != null) {
                pendingClockReseeks.add(session.sessionId);
                continue;
            }
            // Otherwise seek now: a flip restarts the sound, while a multiplier-only change
            // adjusts it in place.
            seekSession(client, new RewindSoundSessionSeekS2CPacket(
                    session.sessionId,
                    session.anchor,
                    session.volume,
                    session.pitch,
                    region.time,
                    region.isRewind
            ));
        }
    }

    /**
     * Performs the reseeks deferred by onRegionChanged for sessions inside the updated region.
     */
    public static void onRegionClockUpdated(DisjunctionField region) {
        Minecraft client = Minecraft.getInstance();
        for (UUID sessionId : Set.copyOf(pendingClockReseeks)) {
            ActiveSession session = activeSessions.get(sessionId);
            // A session stopped meanwhile just drops its pending entry.
            if (session == null) {
                pendingClockReseeks.remove(sessionId);
                continue;
            }
            Vec3 position = resolvePosition(client.level, session.anchor);
            // Sessions outside this region stay pending for a later update of the region they are
            // in.
            if (position == null || !region.contains(position)) {
                continue;
            }
            pendingClockReseeks.remove(sessionId);
            // Forced, so a stream restarts at the phase for region.time even if its direction
            // matches again.
            seekSession(client, new RewindSoundSessionSeekS2CPacket(
                    session.sessionId,
                    session.anchor,
                    session.volume,
                    session.pitch,
                    region.time,
                    region.isRewind
            ), true);
        }
    }

    /**
     * Runs each client tick: keeps session sounds on their anchors and restarts stream sessions
     * whose sound is missing or stopped.
     */
    public static void tick(Minecraft client) {
        ClientLevel level = client.level;
        if (level == null) {
            return;
        }
        // stopSession may remove entries during this loop; ConcurrentHashMap views tolerate
        // concurrent removal without throwing.
        for (ActiveSession session : activeSessions.values()) {
            Vec3 position = resolvePosition(level, session.anchor);
            if (position == null) {
                // An entity anchor resolves to null when the entity is not among the level's
                // rendered entities, and the session is then ended.
                if (session.anchor.type() == SoundAnchor.Type.ENTITY_UUID) {
                    stopSession(client, session.sessionId);
                }
                continue;
            }
            if (session.sound != null) {
                session.sound.updatePosition(position.x, position.y, position.z);
            }
            if (session.type == SoundSessionType.STREAM) {
                if (session.sound == null) {
                    // The counter starts at 1 and grows each tick while the stream has no sound,
                    // e.g. after playSession returned early because the cache was not ready; the
                    // 20th such tick triggers a retry.
                    int inactiveTicks = inactiveStreamTicks.merge(session.sessionId, 1, Integer::sum);
                    if (inactiveTicks < 20) {
                        continue;
                    }
                    inactiveStreamTicks.remove(session.sessionId);
                    DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(position);
                    // Outside any region the level's game time is used and playback runs forward.
                    long currentTime = region == null ? level.getGameTime() : region.time;
                    boolean reverse = region != null && region.isRewind;
                    seekSession(client, new RewindSoundSessionSeekS2CPacket(
                            session.sessionId,
                            session.anchor,
                            session.volume,
                            session.pitch,
                            currentTime,
                            reverse
                    ), true);
                    continue;
                }
                // A playing sound resets the counter, so only consecutive inactive ticks count.
                if (client.getSoundManager().isActive(session.sound)) {
                    inactiveStreamTicks.remove(session.sessionId);
                    continue;
                }
                // A sound that has been inactive for 5 consecutive ticks is restarted the same
                // way, with a forced reseek at the current time.
                int inactiveTicks = inactiveStreamTicks.merge(session.sessionId, 1, Integer::sum);
                if (inactiveTicks < 5) {
                    continue;
                }
                inactiveStreamTicks.remove(session.sessionId);
                DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(position);
                long currentTime = region == null ? level.getGameTime() : region.time;
                boolean reverse = region != null && region.isRewind;
                seekSession(client, new RewindSoundSessionSeekS2CPacket(
                        session.sessionId,
                        session.anchor,
                        session.volume,
                        session.pitch,
                        currentTime,
                        reverse
                ), true);
            }
        }
    }

    /**
     * Builds and plays the sound for a record that has no sound yet, storing the result back in
     * the map. On any early return the record keeps no sound and stays PENDING_ASSET.
     */
    private static void playSession(Minecraft client, ActiveSession session) {
        if (!ReverseSoundCache.isReady()) {
            missingReverseAssets.increment();
            return;
        }
        // An entity that is not found falls back to the anchor's stored position.
        Vec3 position = resolvePosition(client.level, session.anchor);
        if (position == null) {
            position = session.anchor.position();
        }
        // This instance, at offset 0, is only used to resolve which sound file will play; the
        // phased copy below is the one played.
        SessionSoundInstance sound = new SessionSoundInstance(
                session.sessionId,
                session.soundEventId,
                session.source,
                session.volume,
                session.pitch * session.playbackMultiplier,
                session.seed,
                position.x, position.y, position.z,
                session.reverse,
                0L
        );
        sound.resolve(client.getSoundManager());
        if (sound.getSound() == null) {
            playbackFailures.increment();
            return;
        }
        ReverseSoundCache.CacheEntry cache = ReverseSoundCache.getEntry(sound.getSound().getPath()).orElse(null);
        if (cache != null && cache.durationFrames() > 0) {
            // Start playback at the frame matching the elapsed region time, looping over the sound's length.
            long elapsedTicks = Math.max(0, Math.abs(session.currentRegionTime - session.startRegionTime));
            double framesPerTick = cache.sampleRate() / 20.0;
            // Example: sample rate 44100 gives 2205 frames per tick; 30 elapsed ticks at pitch 1
            // is 66150 frames, which modulo a 44100-frame sound is phase 22050. The raw session
            // pitch with a floor of 0.01 is used here, not the region multiplier.
            long phase = Math.floorMod((long) (elapsedTicks * framesPerTick * Math.max(0.01f, session.pitch)), cache.durationFrames());
            // Reverse offsets are counted from the end; phase 0 maps to floorMod(durationFrames,
            // durationFrames) = 0 rather than durationFrames.
            long offset = session.reverse
                    ? Math.floorMod(cache.durationFrames() - phase, cache.durationFrames())
                    : phase;
            SessionSoundInstance phasedSound = new SessionSoundInstance(
                    session.sessionId,
                    session.soundEventId,
                    session.source,
                    session.volume,
                    session.pitch * session.playbackMultiplier,
                    session.seed,
                    position.x, position.y, position.z,
                    session.reverse,
                    offset
            );
            // The record is stored before play, so isCurrentPlayback already accepts this instance
            // once it starts.
            activeSessions.put(session.sessionId, session.withSound(phasedSound, session.reverse ? PlaybackState.PLAYING_REVERSE : PlaybackState.PLAYING_FORWARD));
            client.getSoundManager().play(phasedSound);
            return;
        }
        // Reached when the cache has no entry for this sound or the entry has zero frames.
        missingReverseAssets.increment();
    }

    /**
     * Returns the anchor's stored position, the live position of an anchored entity, or null when
     * that entity is not rendered; without a level it falls back to the stored position.
     */
    private static Vec3 resolvePosition(ClientLevel level, SoundAnchor anchor) {
        if (level == null) {
            return anchor.position();
        }
        if (anchor.type() == SoundAnchor.Type.ENTITY_UUID) {
            // Linear scan over all rendered entities on each call.
            for (Entity entity : level.entitiesForRendering()) {
                if (entity.getUUID().equals(anchor.entityId())) {
                    return entity.position();
                }
            }
            return null;
        }
        return anchor.position();
    }

    /**
     * Speed factor from the region at the anchor: 1 outside any region, otherwise the region
     * multiplier clamped to at least 0.01.
     */
    private static float playbackMultiplier(ClientLevel level, SoundAnchor anchor) {
        Vec3 position = resolvePosition(level, anchor);
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(position == null ? anchor.position() : position);
        return region == null ? 1f : Math.max(0.01f, region.getTimeMultiplier());
    }

    /**
     * Identity check: an instance replaced by a restart returns false even while its session still
     * exists.
     */
    public static boolean isCurrentPlayback(SessionSoundInstance sound) {
        ActiveSession session = activeSessions.get(sound.sessionId());
        return session != null && session.sound == sound;
    }

    /**
     * Applies volume and pitch to the engine channel playing this sound, reached through the mixin
     * accessor interfaces; if no channel is found there is nothing to update.
     */
    private static void updateChannel(Minecraft client, SessionSoundInstance sound, float volume, float pitch) {
        SoundEngine engine = ((ISoundManager) client.getSoundManager()).getSoundSystem();
        ChannelAccess.ChannelHandle channel =
                ((ISoundSystem) engine).getSources().get(sound);
        if (channel != null) {
            channel.execute(source -> {
                // The task runs through the channel's executor, so it re-checks that the sound is
                // still the session's current instance before changing the source.
                if (isCurrentPlayback(sound)) {
                    source.setVolume(volume);
                    source.setPitch(pitch);
                }
            });
        }
    }

    /**
     * Immutable snapshot of one session. pitch is stored without the region multiplier, which is
     * kept separately in playbackMultiplier; state and sound stay PENDING_ASSET and null until
     * playSession succeeds.
     */
    private record ActiveSession(
            UUID sessionId,
            SoundSessionType type,
            SoundAnchor anchor,
            Identifier soundEventId,
            SoundSource source,
            float volume,
            float pitch,
            long seed,
            long startRegionTime,
            long currentRegionTime,
            boolean globalTimeline,
            boolean reverse,
            float playbackMultiplier,
            PlaybackState state,
            SessionSoundInstance sound
    ) {
        /**
         * Copies every field, replacing only the sound and the playback state.
         */
        private ActiveSession withSound(SessionSoundInstance value, PlaybackState newState) {
            return new ActiveSession(sessionId, type, anchor, soundEventId, source, volume, pitch,
                    seed, startRegionTime, currentRegionTime, globalTimeline, reverse,
                    playbackMultiplier, newState, value);
        }
    }
}

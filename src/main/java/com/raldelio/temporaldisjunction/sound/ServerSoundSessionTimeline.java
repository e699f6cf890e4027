/*
 * Keeps long-running sounds (jukebox streams and entity loops) in step with rewind fields on the
 * server and tells nearby clients when to start, stop, adjust or reverse them. Each tick,
 * registered providers report the sessions each level wants, and tick compares them with the
 * active sessions keyed by provider key, starting, restarting, updating or stopping them. Every
 * start and stop is recorded as a transition, filed by dimension, region id and region time, and
 * replayCrossing undoes those transitions when a rewind reaches that time. All state sits in
 * static maps that every method shares, and clear empties them.
 */
package com.raldelio.temporaldisjunction.sound;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionSeekS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionStartS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionStopS2CPacket;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.LongAdder;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.animal.nautilus.AbstractNautilus;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.phys.Vec3;

public final class ServerSoundSessionTimeline {
	/**
	 * Region id for sessions outside any field; their transitions are filed under it and timed by
	 * the level's game time.
	 */
	private static final String GLOBAL_TIMELINE = "<global>";

	/**
	 * At most one active session per provider key; update replaces the entry with a new copy.
	 */
	private static final Map<String, RewindSoundSession> activeByProviderKey = new ConcurrentHashMap<>();
	/**
	 * Holds the same sessions as activeByProviderKey, keyed by session id; stop removes the entry,
	 * and the stopped copy lives on only in transitions.
	 */
	private static final Map<UUID, RewindSoundSession> sessionsById = new ConcurrentHashMap<>();
	/**
	 * Dimension id, then region id, then region time, then the transitions recorded at that time
	 * in the order they happened; the lists are synchronized.
	 */
	private static final Map<String, Map<String, Map<Long, List<Transition>>>> transitions = new ConcurrentHashMap<>();
	private static final List<PersistentSoundProvider> providers = new CopyOnWriteArrayList<>();
	/**
	 * Keys are session id + "\0" + field id, one for each global stream that has been sent a
	 * reversed start for a rewinding field; matching the prefix session id + "\0" finds every
	 * field for a session.
	 */
	private static final Set<String> reverseAnnouncements = ConcurrentHashMap.newKeySet();

	/**
	 * Each counter rises once per successful start, stop or update.
	 */
	public static final LongAdder startedSessions = new LongAdder();
	public static final LongAdder stoppedSessions = new LongAdder();
	public static final LongAdder updatedSessions = new LongAdder();

	static {
		// Registered before any other provider, so on a duplicate key a later provider's session
		// replaces this one in tick.
		registerProvider(ServerSoundSessionTimeline::collectBuiltInEntitySessions);
	}

	private ServerSoundSessionTimeline() {}

	public static void registerProvider(PersistentSoundProvider provider) {
		providers.add(provider);
	}

	/**
	 * For each level, tick merges what the providers collect, filters it by field, and reconciles
	 * it with the active sessions; then it handles active sessions that were not collected this
	 * tick.
	 */
	public static void tick(MinecraftServer server) {
		for (ServerLevel level : server.getAllLevels()) {
			Map<String, DesiredSoundSession> collected = new HashMap<>();
			for (PersistentSoundProvider provider : providers) {
				// On a duplicate provider key, the last session collected wins.
				provider.collect(level).forEach(collectedSession -> collected.put(collectedSession.providerKey(), collectedSession));
			}
			Map<String, DesiredSoundSession> desired = new HashMap<>();
			for (DesiredSoundSession session : collected.values()) {
				DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(
					session.anchor().position(), level.dimension().identifier().toString());
				// Rewinding fields are driven by replay; outside fields only streams are tracked
				if (field != null && field.isRewind) continue;
				// An entity loop outside any field is never desired, so the second pass stops it.
				if (field == null && session.type() != SoundSessionType.STREAM) continue;
				desired.put(session.providerKey(), session);
				RewindSoundSession active = activeByProviderKey.get(session.providerKey());
				// A changed sound event is a new sound: the old session is stopped and a new one
				// starts with a fresh session id, rather than being updated.
				if (active == null || !active.soundEventId().equals(session.soundEventId())) {
					if (active != null) stop(active.providerKey(), active.anchor().position());
					start(level, field, session);
				} else {
					update(active, session, field == null ? level.getGameTime() : field.time);
				}
			}
			// The values are copied because stop removes entries from the map while this loop
			// runs.
			for (RewindSoundSession active : List.copyOf(activeByProviderKey.values())) {
				// Only sessions in this level that were not desired this tick are considered.
				if (!active.dimension().equals(level.dimension()) || desired.containsKey(active.providerKey())) continue;
				DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(
					active.anchor().position(), active.dimension().identifier().toString());
				// A stream that no provider reports, such as one started by handleJukeboxEvent,
				// keeps running; inside a rewinding field it is announced as reversed, and
				// elsewhere any reverse announcement is withdrawn.
				if (active.type() == SoundSessionType.STREAM) {
					if (field != null && field.isRewind) announceReverseIfNeeded(active, field);
					else clearReverseAnnouncement(active, field);
				} else if (field != null && field.isRewind) {
					announceReverseIfNeeded(active, field);
				} else {
					clearReverseAnnouncement(active, field);
					stop(active.providerKey(), active.anchor().position());
				}
			}
		}
	}

	/**
	 * The key is built from the dimension and the packed block position, so each jukebox has one
	 * session. Event id 1011 stops it, 1010 starts the song for songId, and any other id is
	 * ignored.
	 */
	public static void handleJukeboxEvent(ServerLevel level, int eventId, BlockPos pos, int songId) {
		String key = "jukebox:" + level.dimension().identifier() + ":" + pos.asLong();
		if (eventId == 1011) {
			stop(key, Vec3.atCenterOf(pos));
			return;
		}
		if (eventId != 1010) return;
		// lookupOrThrow throws if the registry is absent; an unknown songId just leaves the
		// optional empty.
		Registry<JukeboxSong> registry = level.registryAccess().lookupOrThrow(Registries.JUKEBOX_SONG);
		Optional<Holder.Reference<JukeboxSong>> song = registry.get(songId);
		song.ifPresent(holder -> {
			JukeboxSong record = holder.value();
			// Because the seed comes from the key, a jukebox gets the same seed every time a song
			// starts there.
			DesiredSoundSession desired = new DesiredSoundSession(
				key, SoundSessionType.STREAM, SoundAnchor.block(pos),
				record.soundEvent().value().location(), SoundSource.RECORDS,
				4.0F, 1.0F, stableSeed(key)
			);
			DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(
				desired.anchor().position(), level.dimension().identifier().toString());
			// Inside a rewinding field nothing starts; elsewhere any earlier session is stopped
			// first, so a new disc always gets a fresh session.
			if (field == null || !field.isRewind) {
				stop(key, desired.anchor().position());
				start(level, field, desired);
			}
		});
	}

	/**
	 * Only transitions recorded at exactly targetRegionTime are undone: the region's own, plus
	 * global ones whose anchor lies inside the region. No new transitions are recorded while this
	 * runs.
	 */
	public static void replayCrossing(String dimensionId, String regionId, long targetRegionTime) {
		Map<String, Map<Long, List<Transition>>> dimensionTransitions = transitions.get(dimensionId);
		if (dimensionTransitions == null) return;
		List<Transition> crossed = new ArrayList<>();
		Map<Long, List<Transition>> regionTransitions = dimensionTransitions.get(regionId);
		Map<Long, List<Transition>> globalTransitions = dimensionTransitions.get(GLOBAL_TIMELINE);
		// The list is copied before it is read, because another start or stop may append to it at
		// the same time.
		if (regionTransitions != null && regionTransitions.get(targetRegionTime) != null) crossed.addAll(List.copyOf(regionTransitions.get(targetRegionTime)));
		// Of the global transitions, only those of sounds inside this region belong to its rewind.
		DisjunctionField field = TemporalDisjunctionUnit.queryRegionServer(regionId);
		// If the region no longer resolves to a field, the global transitions are skipped.
		if (globalTransitions != null && globalTransitions.get(targetRegionTime) != null && field != null) {
			List.copyOf(globalTransitions.get(targetRegionTime)).stream()
				.filter(transition -> field.contains(transition.session().anchor().position())).forEach(crossed::add);
		}
		if (crossed.isEmpty()) return;
		// Undo the transitions recorded at this time, newest first
		for (Transition transition : crossed.reversed()) {
			RewindSoundSession session = transition.session();
			// Undoing a stop puts the stopped copy back as active and sends a reversed start. A
			// global stream also gets an announcement for this region, so a later
			// clearReverseAnnouncement sends it a forward seek.
			if (transition.type() == TransitionType.STOP) {
				activeByProviderKey.put(session.providerKey(), session);
				sessionsById.put(session.sessionId(), session);
				if (GLOBAL_TIMELINE.equals(session.regionId()) && session.type() == SoundSessionType.STREAM) {
					reverseAnnouncements.add(session.sessionId() + "\0" + regionId);
				}
				broadcast(session, RewindSoundSessionStartS2CPacket.of(session, targetRegionTime, true));
			} else {
				// Undoing a start drops the session and all of its announcements, then tells
				// clients to stop it.
				activeByProviderKey.remove(session.providerKey());
				sessionsById.remove(session.sessionId());
				String reverseKeyPrefix = session.sessionId() + "\0";
				reverseAnnouncements.removeIf(key -> key.startsWith(reverseKeyPrefix));
				broadcast(session, new RewindSoundSessionStopS2CPacket(session.sessionId()));
			}
		}
	}

	/**
	 * Sends a start for every active session in the player's dimension, whatever the distance,
	 * timed by the field clock or game time and marked reversed inside a rewinding field.
	 */
	public static void sync(ServerPlayer player) {
		for (RewindSoundSession session : activeByProviderKey.values()) {
			if (!session.dimension().equals(player.level().dimension())) continue;
			DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(
				session.anchor().position(), session.dimension().identifier().toString());
			long currentRegionTime = field == null ? player.level().getGameTime() : field.time;
			ServerPlayNetworking.send(player, RewindSoundSessionStartS2CPacket.of(
				session, currentRegionTime, field != null && field.isRewind));
		}
	}

	/**
	 * Providers and counters are kept.
	 */
	public static void clear() {
		activeByProviderKey.clear();
		sessionsById.clear();
		transitions.clear();
		reverseAnnouncements.clear();
	}

	/**
	 * Each start creates a new random session id. The session is filed under the field's id and
	 * clock, or under the global timeline and game time when there is no field.
	 */
	private static void start(ServerLevel level, DisjunctionField field, DesiredSoundSession desired) {
		String regionId = field == null ? GLOBAL_TIMELINE : field.id;
		long regionTime = field == null ? level.getGameTime() : field.time;
		RewindSoundSession session = new RewindSoundSession(
			UUID.randomUUID(), desired.providerKey(), desired.type(), level.dimension(),
			regionId, desired.anchor(), desired.soundEventId(), desired.source(),
			desired.volume(), desired.pitch(), desired.seed(), regionTime, null
		);
		activeByProviderKey.put(session.providerKey(), session);
		sessionsById.put(session.sessionId(), session);
		rememberTransition(session, regionId, regionTime, TransitionType.START);
		// A global stream is recorded but gets no start packet here; every other session is
		// broadcast playing forward.
		if (!GLOBAL_TIMELINE.equals(regionId) || session.type() != SoundSessionType.STREAM) {
			broadcast(session, RewindSoundSessionStartS2CPacket.of(session, regionTime, false));
		}
		startedSessions.increment();
	}

	/**
	 * Does nothing unless the key is active. The field is looked up at fallbackPosition, not at
	 * the session's anchor.
	 */
	private static void stop(String providerKey, Vec3 fallbackPosition) {
		RewindSoundSession active = activeByProviderKey.remove(providerKey);
		if (active == null) return;
		DisjunctionField field = TemporalDisjunctionUnit.getDisjunctionFieldOf(
			fallbackPosition, active.dimension().identifier().toString());
		// The time and timeline are taken at the fallback position, so when a session is stopped
		// after leaving a field, the transition goes on the global clock.
		long regionTime = field == null ? levelTime(active) : field.time;
		// The stopped copy carries the stop time, and that copy is what a replay restores.
		RewindSoundSession stopped = active.stopped(regionTime);
		sessionsById.remove(stopped.sessionId());
		rememberTransition(stopped, field == null ? GLOBAL_TIMELINE : field.id, regionTime, TransitionType.STOP);
		broadcast(stopped, new RewindSoundSessionStopS2CPacket(stopped.sessionId()));
		stoppedSessions.increment();
	}

	/**
	 * Only global streams are announced. add returns false when this session and field are already
	 * announced, so each pair is sent only one packet.
	 */
	private static void announceReverseIfNeeded(RewindSoundSession session, DisjunctionField field) {
		if (!GLOBAL_TIMELINE.equals(session.regionId()) || session.type() != SoundSessionType.STREAM) return;
		String key = session.sessionId() + "\0" + field.id;
		if (reverseAnnouncements.add(key)) {
			broadcast(session, RewindSoundSessionStartS2CPacket.of(session, field.time, true));
		}
	}

	/**
	 * Removes every announcement for the session; only if one existed is a forward seek sent. Only
	 * global sessions get past the guard, so the seek time comes from levelTime.
	 */
	private static void clearReverseAnnouncement(RewindSoundSession session, DisjunctionField field) {
		if (!GLOBAL_TIMELINE.equals(session.regionId()) || session.type() != SoundSessionType.STREAM) return;
		String prefix = session.sessionId() + "\0";
		boolean announced = reverseAnnouncements.removeIf(key -> key.startsWith(prefix));
		if (announced) {
			long regionTime = GLOBAL_TIMELINE.equals(session.regionId()) ? levelTime(session)
				: field == null ? levelTime(session) : field.time;
			broadcast(session, new RewindSoundSessionSeekS2CPacket(
				session.sessionId(), session.anchor(), session.volume(), session.pitch(), regionTime, false));
		}
	}

	/**
	 * Falls back to the session's start time when the server or its level is unavailable.
	 */
	private static long levelTime(RewindSoundSession session) {
		MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
		ServerLevel level = server == null ? null : server.getLevel(session.dimension());
		return level == null ? session.startRegionTime() : level.getGameTime();
	}

	/**
	 * Volume or pitch must move by more than 0.02, or the anchor must change type, entity or
	 * block, for a packet to go out. For example, volume 0.50 to 0.51 is ignored, while 0.50 to
	 * 0.53 sends a seek. An entity anchor that only moves does not count. The session id stays the
	 * same.
	 */
	private static void update(RewindSoundSession active, DesiredSoundSession desired, long currentRegionTime) {
		boolean changed = Math.abs(active.volume() - desired.volume()) > 0.02F
			|| Math.abs(active.pitch() - desired.pitch()) > 0.02F
			|| active.anchor().type() != desired.anchor().type()
			|| !Objects.equals(active.anchor().entityId(), desired.anchor().entityId())
			|| !Objects.equals(active.anchor().blockPosition(), desired.anchor().blockPosition());
		if (!changed) return;
		RewindSoundSession updated = active.withUpdate(desired.anchor(), desired.volume(), desired.pitch());
		activeByProviderKey.put(updated.providerKey(), updated);
		sessionsById.put(updated.sessionId(), updated);
		broadcast(updated, new RewindSoundSessionSeekS2CPacket(
			updated.sessionId(), updated.anchor(), updated.volume(), updated.pitch(), currentRegionTime, false));
		updatedSessions.increment();
	}

	/**
	 * The new transition is appended under its dimension, region and time, and then that region's
	 * old times are pruned.
	 */
	private static void rememberTransition(RewindSoundSession session, String regionId, long regionTime, TransitionType type) {
		transitions.computeIfAbsent(session.dimension().identifier().toString(), ignored -> new ConcurrentHashMap<>())
			.computeIfAbsent(regionId, ignored -> new ConcurrentHashMap<>())
			.computeIfAbsent(regionTime, ignored -> Collections.synchronizedList(new ArrayList<>()))
			.add(new Transition(type, session));
		// Neither lookup can return null, because computeIfAbsent has just created both entries.
		Map<Long, List<Transition>> regionTransitions = transitions.get(session.dimension().identifier().toString())
			.get(regionId);
		// Drop transitions older than the rewind history window
		long minTime = regionTime - Math.max(0, RewindEngine.maxSaveTime);
		regionTransitions.keySet().removeIf(time -> time < minTime);
	}

	/**
	 * Sends the packet to players within 96 blocks for a stream or 48 for anything else, comparing
	 * squared distances; nothing is sent when the server or the level is unavailable.
	 */
	private static void broadcast(RewindSoundSession session, CustomPacketPayload payload) {
		MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
		ServerLevel level = server == null ? null : server.getLevel(session.dimension());
		if (level == null) return;
		double radius = session.type() == SoundSessionType.STREAM ? 96.0 : 48.0;
		for (ServerPlayer player : level.players()) {
			if (player.position().distanceToSqr(session.anchor().position()) <= radius * radius) {
				ServerPlayNetworking.send(player, payload);
			}
		}
	}

	/**
	 * Each entity adds at most one session from the minecart, bee, guardian and sniffer chain,
	 * plus an elytra loop, plus one riding loop. Keys are the entity's UUID followed by a suffix.
	 * Removed and silent entities are skipped.
	 */
	private static Stream<DesiredSoundSession> collectBuiltInEntitySessions(ServerLevel level) {
		List<DesiredSoundSession> sessions = new ArrayList<>();
		for (Entity entity : level.getAllEntities()) {
			if (entity.isRemoved() || entity.isSilent()) continue;
			SoundAnchor anchor = SoundAnchor.entity(entity.getUUID(), entity.position());
			String entityKey = "entity:" + entity.getUUID() + ":";
			if (entity instanceof AbstractMinecart minecart) {
				// For example, a horizontal speed of 0.25 gives volume min(0.7, 0.35) = 0.35 and
				// pitch min(1, max(0.01, 0.5)) = 0.5.
				float speed = (float) minecart.getDeltaMovement().horizontalDistance();
				sessions.add(new DesiredSoundSession(
					entityKey + "minecart", SoundSessionType.LOOP, anchor,
					SoundEvents.MINECART_RIDING.location(), SoundSource.NEUTRAL,
					Math.min(0.7F, speed * 1.4F), Math.min(1.0F, Math.max(0.01F, speed * 2.0F)),
					stableSeed(entityKey + "minecart")
				));
			} else if (entity instanceof Bee bee) {
				// For example, an adult at speed 0.3 gets volume 0.72 and pitch max(0.7, min(1.1,
				// 0.3)) = 0.7; for a baby the pitch is clamped to the range 1.1 to 1.5.
				float speed = (float) bee.getDeltaMovement().horizontalDistance();
				boolean angry = bee.isAngry();
				sessions.add(new DesiredSoundSession(
					entityKey + "bee", SoundSessionType.LOOP, anchor,
					angry ? SoundEvents.BEE_LOOP_AGGRESSIVE.location() : SoundEvents.BEE_LOOP.location(),
					SoundSource.NEUTRAL, Math.min(1.2F, speed * 2.4F),
					Math.max(bee.isBaby() ? 1.1F : 0.7F, Math.min(bee.isBaby() ? 1.5F : 1.1F, speed)),
					stableSeed(entityKey + "bee")
				));
			} else if (entity instanceof Guardian guardian && guardian.getTarget() != null) {
				// For example, an animation scale of 0.5 gives volume 0.25 and pitch 0.95.
				float attackScale = guardian.getAttackAnimationScale(0.0F);
				sessions.add(new DesiredSoundSession(
					entityKey + "guardian_attack", SoundSessionType.LOOP, anchor,
					SoundEvents.GUARDIAN_ATTACK.location(), SoundSource.HOSTILE,
					attackScale * attackScale, 0.7F + 0.5F * attackScale,
					stableSeed(entityKey + "guardian_attack")
				));
			} else if (entity instanceof Sniffer sniffer && sniffer.canPlayDiggingSound() && sniffer.getTarget() == null) {
				sessions.add(new DesiredSoundSession(
					entityKey + "sniffer_digging", SoundSessionType.LOOP, anchor,
					SoundEvents.SNIFFER_DIGGING.location(), SoundSource.NEUTRAL, 1.0F, 1.0F,
					stableSeed(entityKey + "sniffer_digging")
				));
			}
			// Any living entity counts here, players included, and this check is independent of
			// the chain above. For example, a full 3D speed of 1.0 gives volume 0.5.
			if (entity instanceof LivingEntity living && living.isFallFlying()) {
				float speed = (float) Math.sqrt(living.getDeltaMovement().lengthSqr());
				sessions.add(new DesiredSoundSession(
					entityKey + "elytra", SoundSessionType.LOOP, anchor,
					SoundEvents.ELYTRA_FLYING.location(), SoundSource.PLAYERS,
					Math.min(1.0F, speed / 2.0F), 1.0F, stableSeed(entityKey + "elytra")
				));
			}
			if (entity instanceof HappyGhast ghast && !ghast.getPassengers().isEmpty()) {
				// For example, a speed of 0.4 gives volume 2.0, and volume is capped at 5.
				float speed = (float) ghast.getDeltaMovement().length();
				sessions.add(new DesiredSoundSession(
					entityKey + "happy_ghast_riding", SoundSessionType.LOOP, anchor,
					SoundEvents.HAPPY_GHAST_RIDING.location(), ghast.getSoundSource(),
					Math.min(5.0F, speed * 5.0F), 1.0F, stableSeed(entityKey + "happy_ghast_riding")
				));
			} else if (entity instanceof AbstractNautilus nautilus
					&& !nautilus.getPassengers().isEmpty() && nautilus.isUnderWater()) {
				float speed = (float) nautilus.getDeltaMovement().length();
				sessions.add(new DesiredSoundSession(
					entityKey + "nautilus_riding", SoundSessionType.LOOP, anchor,
					SoundEvents.NAUTILUS_RIDING.location(), nautilus.getSoundSource(),
					Math.min(5.0F, speed * 5.0F), 1.0F, stableSeed(entityKey + "nautilus_riding")
				));
			}
		}
		return sessions.stream();
	}

	/**
	 * The seed is the high 64 bits of a name-based UUID over the key's UTF-8 bytes, so the same
	 * key gives the same seed on every run.
	 */
	private static long stableSeed(String key) {
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
	}

	/**
	 * Marks whether a recorded transition began or ended a session; replayCrossing undoes each one
	 * with the opposite action.
	 */
	private enum TransitionType {
		START,
		STOP
	}

	/**
	 * Holds the session as it was at the moment of the transition; for a stop, this is the stopped
	 * copy.
	 */
	private record Transition(TransitionType type, RewindSoundSession session) {}
}

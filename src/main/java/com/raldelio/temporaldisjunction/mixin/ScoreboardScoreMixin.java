/*
 * Records each server-side change to a single scoreboard score so the rewind engine can later
 * restore it. ScoresMixin tags every Score it creates with a holder name, an objective and the
 * holder's objective map through ScoreboardInfoAccessor. The value setter hook then resolves the
 * holder to an entity and checks whether that entity stands in a rewinding field. If it does not,
 * the hook stores the score held before the write, keyed by the field's clock or the world's
 * clock.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.ScoreboardInfoAccessor;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Score.class)
public class ScoreboardScoreMixin implements ScoreboardInfoAccessor {
	@Shadow private int value;
	@Unique private String temporaldisjunction$scoreHolderName;
	@Unique private Objective temporaldisjunction$objective;
	@Unique private Reference2ObjectOpenHashMap<Objective, Score> temporaldisjunction$objectiveMap;

	/**
	 * Runs at HEAD, before the new value is written, so the value field still holds the old score.
	 * Scores created without the accessor calls keep a null name and objective, and the hook
	 * ignores them.
	 */
	@Inject(at = @At("HEAD"), method = "value(I)V")
	private void onSetScore(int score, CallbackInfo info) {
		if (temporaldisjunction$scoreHolderName == null || temporaldisjunction$objective == null) return;
		Entity entity = temporaldisjunction$resolveEntity(temporaldisjunction$scoreHolderName);
		if (entity == null || entity.level().isClientSide()) return;
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), entity.level().dimension().identifier().toString());
		// Nothing is recorded while the holder's field is rewinding. Outside any field the world
		// game time is the key; inside a forward-running field the field's own time is used.
		if (region == null || !region.isRewind) {
			int previousScore = temporaldisjunction$previousScore();
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.SCOREBOARD_UPDATE, entity.level().dimension(), entity.getType(), entity.getUUID(), "set", temporaldisjunction$objective.getName(), previousScore);
			RewindEngine.remember(entity.level().dimension().identifier().toString(), region == null ? entity.level().getGameTime() : region.time, memory);
		}
	}

	@Unique
	private int temporaldisjunction$previousScore() {
		// Without a map, the raw field is the old value. With a map, the entry is looked up. If
		// ScoresMixin's computeIfAbsent is still building this score and its consumer sets a
		// value, the map has no entry yet, so the previous score reads as 0.
		if (temporaldisjunction$objectiveMap == null) return value;
		Score previous = temporaldisjunction$objectiveMap.get(temporaldisjunction$objective);
		return previous == null ? 0 : previous.value();
	}

	@Unique
	private Entity temporaldisjunction$resolveEntity(String scoreHolderName) {
		MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
		if (server == null) return null;
		// A holder name that parses as a UUID is looked up as any entity. Any other name is looked
		// up among online players only. With no running server the result is null, so nothing is
		// recorded.
		UUID uuid = temporaldisjunction$tryParseUuid(scoreHolderName);
		return uuid != null ? TemporalDisjunctionMod.getEntity(uuid) : server.getPlayerList().getPlayer(scoreHolderName);
	}

	@Unique
	private UUID temporaldisjunction$tryParseUuid(String value) {
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	@Override public void setScoreHolderName(String scoreHolderName) { this.temporaldisjunction$scoreHolderName = scoreHolderName; }
	@Override public void setObjective(Objective objective) { this.temporaldisjunction$objective = objective; }
	@Override public void setObjectiveMap(Reference2ObjectOpenHashMap<Objective, Score> objectiveMap) { this.temporaldisjunction$objectiveMap = objectiveMap; }
}

/*
 * Takes over score lookup-or-creation for one score holder so every new Score carries the data
 * ScoreboardScoreMixin needs to record its changes. When the holder name has been set through
 * ScoreboardInfoAccessor, the hook first records a reset memory for any objective the holder has
 * no score in yet. It then creates the score itself, tags it with the holder name, the objective
 * and this holder's map, and returns it in place of the vanilla result.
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
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.scores.PlayerScores")
public class ScoresMixin implements ScoreboardInfoAccessor {
	@Shadow @Final private Reference2ObjectOpenHashMap<Objective, Score> scores;
	/**
	 * The holder name is the only accessor state kept here; setObjective and setObjectiveMap do
	 * nothing for this class.
	 */
	@Unique private String temporaldisjunction$scoreHolderName;

	/**
	 * The injection is cancellable, so setting the return value skips the vanilla body. With no
	 * holder name the hook returns early and vanilla creation runs, which leaves the new Score
	 * untagged and unrecorded.
	 */
	@Inject(at = @At("HEAD"), method = "getOrCreate", cancellable = true)
	private void onGetOrCreate(Objective objective, Consumer<Score> scoreConsumer, CallbackInfoReturnable<Score> cir) {
		if (temporaldisjunction$scoreHolderName == null) return;

		// The reset memory is taken before the entry exists, so it captures that the objective had
		// no score for this holder. When the entry already exists, nothing is recorded.
		if (!this.scores.containsKey(objective)) {
			temporaldisjunction$rememberReset(objective);
		}

		// The mapping function runs only for an absent key. The score is tagged before the
		// consumer runs, so any value the consumer sets already goes through the recording hook.
		// The map entry is added only after the function returns.
		cir.setReturnValue(this.scores.computeIfAbsent(objective, objective2 -> {
			Score score = new Score();
			((ScoreboardInfoAccessor) score).setScoreHolderName(temporaldisjunction$scoreHolderName);
			((ScoreboardInfoAccessor) score).setObjective(objective);
			((ScoreboardInfoAccessor) score).setObjectiveMap(this.scores);
			scoreConsumer.accept(score);
			return score;
		}));
	}

	@Unique
	private void temporaldisjunction$rememberReset(Objective objective) {
		Entity entity = temporaldisjunction$resolveEntity(temporaldisjunction$scoreHolderName);
		if (entity == null || entity.level().isClientSide()) return;
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), entity.level().dimension().identifier().toString());
		// Skipped while the holder stands in a rewinding field. The key is the world game time
		// outside fields and the field's own time inside one.
		if (region == null || !region.isRewind) {
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.SCOREBOARD_UPDATE, entity.level().dimension(), entity.getType(), entity.getUUID(), "reset", objective.getName());
			RewindEngine.remember(entity.level().dimension().identifier().toString(), region == null ? entity.level().getGameTime() : region.time, memory);
		}
	}

	@Unique
	private Entity temporaldisjunction$resolveEntity(String scoreHolderName) {
		MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
		if (server == null) return null;
		// A name that parses as a UUID resolves to any entity. Otherwise the name is matched
		// against online players. Both paths can yield null, and the caller then records nothing.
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
	@Override public void setObjective(Objective objective) { }
	@Override public void setObjectiveMap(Reference2ObjectOpenHashMap<Objective, Score> objectiveMap) { }
}

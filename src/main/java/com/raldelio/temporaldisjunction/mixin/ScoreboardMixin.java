/*
 * Turns team joins, team leaves and score resets on the server scoreboard into MemoryBundles
 * passed to RewindEngine.remember. Each entry is keyed by the entity's dimension id and by its
 * field's time, or by the level's game time outside a field. Each hook resolves the score holder
 * name to an entity and looks up the field at the entity's position. It records nothing inside a
 * rewinding field, when no server instance is set, or when the name resolves to no entity. Score
 * resets are captured at HEAD, before the reset runs, so each old value is stored as a "set"
 * action. Separately, getOrCreatePlayerInfo passes the holder name to the returned score container
 * when that container implements ScoreboardInfoAccessor.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.ScoreboardInfoAccessor;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Scoreboard.class)
public class ScoreboardMixin {
    /**
     * The target's map of per-holder score containers, keyed by holder name; here it is only used
     * to test whether a holder has any entry.
     */
    @Shadow @Final private Map<String, Object> playerScores;

    @Inject( at = @At(value = "HEAD"), method = "addPlayerToTeam")
    private void onAddPlayerToTeam(String playerName, PlayerTeam team, CallbackInfoReturnable<Boolean> info) {
        // Resolution happens before the ServerScoreboard check, and a null result (no server,
        // unknown UUID, offline player name) means the change is not remembered.
        Entity player = temporaldisjunction$resolveEntity(playerName);
        // Only the server-side scoreboard records, and only for entities in a server level.
        if (((Object)this) instanceof ServerScoreboard && player != null && !player.level().isClientSide()) {
            DisjunctionField region = temporaldisjunction$getRegion(player);
            if (temporaldisjunction$shouldRememberTeamChange(playerName, region)) {
                temporaldisjunction$rememberTeam(player, region, playerName, "join", team);
            }
        }
    }

    @Inject( at = @At(value = "HEAD"), method = "removePlayerFromTeam(Ljava/lang/String;Lnet/minecraft/world/scores/PlayerTeam;)V")
    private void onLeaveTeam(String playerName, PlayerTeam team, CallbackInfo info) {
        Entity player = temporaldisjunction$resolveEntity(playerName);
        if (((Object)this) instanceof ServerScoreboard && player != null && !player.level().isClientSide()) {
            DisjunctionField region = temporaldisjunction$getRegion(player);
            if (temporaldisjunction$shouldRememberTeamChange(playerName, region)) {
                temporaldisjunction$rememberTeam(player, region, playerName, "leave", team);
            }
        }
    }

    /**
     * Runs at RETURN so that the container handed back, newly created or existing, is given the
     * holder name on every call.
     */
    @Inject(
            method = "getOrCreatePlayerInfo",
            at = @At("RETURN")
    )
    private void onGetOrCreatePlayerInfo(String playerName, CallbackInfoReturnable<Object> cir) {
        Object scores = cir.getReturnValue();
        if (scores instanceof ScoreboardInfoAccessor accessor) {
            accessor.setScoreHolderName(playerName);
        }
    }

    @Inject(
            method = "resetAllPlayerScores",
            at = @At("HEAD")
    )
    private void onResetScores(ScoreHolder holder, CallbackInfo ci) {
        // Both conditions are needed because entity resolution and memory timestamps depend on a
        // running server.
        if (((Object)this) instanceof ServerScoreboard && TemporalDisjunctionMod.instance.serverInstance != null) {
            String scoreHolderName = holder.getScoreboardName();
            // A holder with no scores has nothing to snapshot, so the hook leaves before resolving
            // any entity.
            if (!this.playerScores.containsKey(scoreHolderName)) {
                return;
            }
            Entity player = temporaldisjunction$resolveEntity(scoreHolderName);
            if (player != null && !player.level().isClientSide()) {
                DisjunctionField region = temporaldisjunction$getRegion(player);
                if (region != null && region.isRewind) {
                    return;
                }
                // The scores are read before vanilla clears them, and one SCOREBOARD_UPDATE memory
                // is made per objective. For example, a holder with two objectives produces two
                // "set" memories, each holding its pre-reset value.
                Object2IntMap<Objective> scores = ((Scoreboard)(Object)this).listPlayerScores(holder);
                for (Iterator<Objective> it = scores.keySet().iterator(); it.hasNext();) {
                    Objective objective = it.next();
                    MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.SCOREBOARD_UPDATE, player.level().dimension(), player.getType(), player.getUUID(), "set", objective.getName(), scores.getOrDefault(objective, 0));
                    RewindEngine.remember(temporaldisjunction$dimension(player), temporaldisjunction$time(player, region), memory);
                }
            }
        }
    }

    @Inject(
            method = "resetSinglePlayerScore",
            at = @At("HEAD")
    )
    private void onResetScore(ScoreHolder holder, Objective objective, CallbackInfo info) {
        if (((Object)this) instanceof ServerScoreboard && TemporalDisjunctionMod.instance.serverInstance != null) {
            String scoreHolderName = holder.getScoreboardName();
            // Listing the holder's scores first lets the hook skip objectives the holder has no
            // score in.
            Object2IntMap<Objective> scores = ((Scoreboard)(Object)this).listPlayerScores(holder);
            if (!scores.containsKey(objective)) {
                return;
            }
            Entity player = temporaldisjunction$resolveEntity(scoreHolderName);
            if (player != null && !player.level().isClientSide()) {
                DisjunctionField region = temporaldisjunction$getRegion(player);
                if (region != null && region.isRewind) {
                    return;
                }
                // The stored value is the score that is about to be reset, recorded as a "set"
                // action.
                MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.SCOREBOARD_UPDATE, player.level().dimension(), player.getType(), player.getUUID(), "set", objective.getName(), scores.getInt(objective));
                RewindEngine.remember(temporaldisjunction$dimension(player), temporaldisjunction$time(player, region), memory);
            }
        }
    }

    @Unique
    private void temporaldisjunction$rememberTeam(Entity player, DisjunctionField region, String scoreHolderName, String action, PlayerTeam team) {
        // Team memories carry the entity's UUID and position, the raw holder name, the "join" or
        // "leave" action and the team name.
        MemoryBundle memory = new MemoryBundle(
                MemoryBundle.MemoryType.TEAM_UPDATE,
                player.level().dimension(),
                player.getUUID(),
                player.position(),
                scoreHolderName,
                action,
                team.getName()
        );
        RewindEngine.remember(temporaldisjunction$dimension(player), temporaldisjunction$time(player, region), memory);
    }

    @Unique
    private Entity temporaldisjunction$resolveEntity(String scoreHolderName) {
        // With no server instance, every hook that resolves an entity ends up recording nothing.
        MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
        if (server == null) {
            return null;
        }
        // Names that parse as a UUID are looked up as entities by id; any other name is treated as
        // an online player's name.
        UUID uuid = temporaldisjunction$tryParseUuid(scoreHolderName);
        if (uuid != null) {
            return TemporalDisjunctionMod.getEntity(uuid);
        }
        return server.getPlayerList().getPlayer(scoreHolderName);
    }

    /**
     * Returns null instead of throwing when the name is not UUID text, so plain player names fall
     * through to the player-list lookup.
     */
    @Unique
    private UUID temporaldisjunction$tryParseUuid(String scoreHolderName) {
        try {
            return UUID.fromString(scoreHolderName);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * The holder name is not consulted; the only case that blocks recording is a rewinding field.
     */
    @Unique
    private boolean temporaldisjunction$shouldRememberTeamChange(String scoreHolderName, DisjunctionField region) {
        if (region != null && region.isRewind) {
            return false;
        }
        return true;
    }

    @Unique
    private DisjunctionField temporaldisjunction$getRegion(Entity player) {
        return TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), temporaldisjunction$dimension(player));
    }

    @Unique
    private String temporaldisjunction$dimension(Entity player) {
        return player.level().dimension().identifier().toString();
    }

    /**
     * Outside a field the entry is stamped with world game time, inside one with the field's own
     * time.
     */
    @Unique
    private long temporaldisjunction$time(Entity player, DisjunctionField region) {
        return region == null ? player.level().getGameTime() : region.time;
    }
}

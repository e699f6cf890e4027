/*
 * Steps and broadcasts the clocks of the disjunction fields held in TemporalDisjunctionUnit's
 * per-dimension server map. On each tick, every field of a loaded dimension is seeded from its
 * level if unset. Its time and day clock then move one step forward, or one back when rewinding,
 * but only when the shared clock for its multiplier says to run. sync sends each field's id,
 * dimension and both clock values to players. It also resends the active effects of a player who
 * is standing in the field being sent.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.packets.RegionClockS2CPacket;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.gamerules.GameRules;

public class RegionClockManager {
    /**
     * Every packet gets its own fresh unpooled heap buffer.
     */
    private static FriendlyByteBuf newBuffer() { return new FriendlyByteBuf(Unpooled.buffer()); }
    public static void tick(MinecraftServer server) {
        for(Map.Entry<String, ConcurrentHashMap<String, DisjunctionField>> dimensionMapEntry: TemporalDisjunctionUnit.dimensionRegionsServerMap.entrySet()) {
            // Map keys are dimension identifier strings, and dimensions the server has not loaded
            // are skipped.
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionMapEntry.getKey())));
            if(level == null) {
                continue;
            }
            // This is read once per dimension. The day clock of its fields moves only when this
            // game rule is on, while the time counter moves regardless.
            boolean isAdvanceTime = level.getGameRules().get(GameRules.ADVANCE_TIME);
            for(DisjunctionField disjunctionField: dimensionMapEntry.getValue().values()) {
                initializeRegionTime(server, disjunctionField);
                // Fields with the same multiplier share one clock, and its shouldRun decides
                // whether this server tick advances the field at all.
                SharedRegionClock clock = SharedRegionClockManager.getClock(disjunctionField.getTimeMultiplier());
                if (!clock.shouldRun()) {
                    continue;
                }
                if (!disjunctionField.isRewind) {
                    disjunctionField.time += 1;
                    if (isAdvanceTime)
                        disjunctionField.timeOfDay += 1;
                } else {
                    disjunctionField.time -= 1;
                    if (isAdvanceTime) {
                        disjunctionField.timeOfDay -= 1;
                        // The day time wraps from below zero to the end of the previous day
                        // (23999) so it never goes negative.
                        if (disjunctionField.timeOfDay < 0) {
                            disjunctionField.timeOfDay += 24000L;
                        }
                    }
                    disjunctionField.rewindTick();
                }

            }
        }
    }

    /**
     * Sends every field to every online player, so the number of packets grows with fields times
     * players.
     */
    public static void sync(MinecraftServer server) {
        for(ConcurrentHashMap<String, DisjunctionField> disjunctionFields: TemporalDisjunctionUnit.dimensionRegionsServerMap.values()) {
            for(DisjunctionField disjunctionField: disjunctionFields.values()) {
                for(ServerPlayer player: PlayerLookup.all(server)) {
                    send(player, disjunctionField);
                }
            }
        }
    }

    /**
     * Same packets as the server-wide variant, for all fields, but to one recipient.
     */
    public static void sync(ServerPlayer player) {
        for(ConcurrentHashMap<String, DisjunctionField> disjunctionFields: TemporalDisjunctionUnit.dimensionRegionsServerMap.values()) {
            for(DisjunctionField disjunctionField: disjunctionFields.values()) {
                send(player, disjunctionField);
            }
        }
    }

    private static void initializeRegionTime(MinecraftServer server, DisjunctionField disjunctionField) {
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(disjunctionField.dimension)));

        if(level == null) {
            return;
        }
        // A time of zero marks an unseeded field. A rewinding field starts at game time + 1
        // because tick decrements right after seeding; at game time 5000 it is seeded to 5001 and
        // ends the tick at 5000. The day clock is taken from the overworld clock.
        if(disjunctionField.time == 0) {
            disjunctionField.time = disjunctionField.isRewind ? level.getGameTime() + 1: level.getGameTime();
            disjunctionField.timeOfDay = level.getOverworldClockTime();
        }
    }

    private static void send(ServerPlayer player, DisjunctionField disjunctionField) {
        FriendlyByteBuf buffer = newBuffer();
        // Written as id, dimension, time, timeOfDay; decoding has to read the values in this same
        // order.
        buffer.writeUtf(disjunctionField.id);
        buffer.writeUtf(disjunctionField.dimension);
        buffer.writeLong(disjunctionField.time);
        buffer.writeLong(disjunctionField.timeOfDay);
        ServerPlayNetworking.send(player, new RegionClockS2CPacket(buffer));

        // This is an identity check, so effects are resent only when the lookup returns the very
        // instance held in the server map.
        DisjunctionField disjunctionFieldHere = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), player.level().dimension().identifier().toString());
        // Only refresh the player's effects when this is the field the player is currently in.
        if(disjunctionFieldHere != disjunctionField) {
            return;
        }

        // Each active effect is resent as its own update packet to this player's connection.
        for(MobEffectInstance effectInstance: player.getActiveEffects()) {
            player.connection.send(new ClientboundUpdateMobEffectPacket(player.getId(), effectInstance, false));
        }
    }

}

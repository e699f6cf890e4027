/*
 * Adds per-player region bookkeeping to PlayerList when players join and leave, and filters
 * weather broadcasts. On leave, the player's client regions and MTDU regions are cleared, and the
 * player's phantom-spawner accumulator is removed from every SharedRegionClock. On join, the same
 * clears run first, then field data and time are synced to the client. Unless the player stands in
 * a rewinding field, a PLAYER_JOIN memory is then passed to RewindEngine.remember. Both
 * broadcastAll overloads route every per-player send through sendPossiblyModifiedPacket, which
 * withholds rain and thunder game events from players inside any DisjunctionField.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.SharedRegionClock;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerList.class)
public class PlayerManagerMixin {
    /**
     * Runs at HEAD of remove, so the player and its UUID are still fully available while the
     * per-player state is torn down.
     */
    @Inject(at = @At("HEAD"), method = "remove")
    private void onPlayerDisconnect(ServerPlayer player, CallbackInfo info) {
        TemporalDisjunctionUnit.clearAllRegionsFor(player);
        TemporalDisjunctionUnit.clearMTDURegionsFor(player);
        // The accumulator id is "PHANTOM_SPAWNER@" followed by the UUID string, so it must match
        // the id used wherever that accumulator is added. Removal is sent to every clock in
        // clockMap rather than to one chosen clock.
        for (SharedRegionClock clock : SharedRegionClockManager.clockMap.values()) {
            clock.removeCustomAccumulator("PHANTOM_SPAWNER@" + player.getStringUUID());
        }
        TemporalDisjunctionMod.LOGGER.info("player left. player " + player.getName() + "'s client regions / MTDU regions cleared.");
    }

    /**
     * Injected at TAIL, so the player has already been placed, and the position and level read
     * below are the ones the player joins with.
     */
    @Inject(at = @At("TAIL"), method = "placeNewPlayer")
    private void onPlayerConnect(Connection connection, ServerPlayer player, CommonListenerCookie cookie, CallbackInfo info) {
        // Any per-player region state still held for this player is cleared before syncFieldsData
        // and sendTimeSync run, so the sync starts from empty per-player state.
        TemporalDisjunctionUnit.clearAllRegionsFor(player);
        TemporalDisjunctionUnit.clearMTDURegionsFor(player);
        TemporalDisjunctionUnit.syncFieldsData(player);
        TemporalDisjunctionUnit.sendTimeSync(player);
        TemporalDisjunctionMod.LOGGER.info("synchronized all regions");
        String dimension = player.level().dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), dimension);
        // Same rule as the other memory hooks: skip inside a rewinding field, otherwise timestamp
        // with the field's time or the level's game time.
        if (region == null || !region.isRewind) {
            long time;
            if (region == null) {
                time = player.level().getGameTime();
            } else {
                time = region.time;
            }
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.PLAYER_JOIN, player.getUUID(), player.position(), player.level().dimension());
            RewindEngine.remember(dimension, time, memory);
        }
    }

    /**
     * Wraps each send call inside the dimension-limited broadcastAll overload, so every recipient
     * is checked on its own.
     */
    @WrapOperation(
            method = "broadcastAll(Lnet/minecraft/network/protocol/Packet;Lnet/minecraft/resources/ResourceKey;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;send(Lnet/minecraft/network/protocol/Packet;)V"
            )
    )
    private void modifySendPacket(ServerGamePacketListenerImpl instance, Packet<?> packet, Operation<Void> original) {
        sendPossiblyModifiedPacket(instance, packet, original);
    }

    /**
     * The same wrapping for the broadcast-to-everyone overload; both go through one helper so the
     * filter stays identical.
     */
    @WrapOperation(
            method = "broadcastAll(Lnet/minecraft/network/protocol/Packet;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;send(Lnet/minecraft/network/protocol/Packet;)V"
            )
    )
    private void modifySendPacketToAll(ServerGamePacketListenerImpl instance, Packet<?> packet, Operation<Void> original) {
        sendPossiblyModifiedPacket(instance, packet, original);
    }

    @Unique
    private void sendPossiblyModifiedPacket(ServerGamePacketListenerImpl instance, Packet<?> packet, Operation<Void> original) {
        // The recipient is taken from the listener that is about to send, so the field lookup uses
        // that player's own position and dimension.
        ServerPlayer player = instance.player;
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), player.level().dimension().identifier().toString());
        // Any field counts here, rewinding or not. Only the four weather event types are dropped.
        // Returning without calling original means that player never receives the packet, while
        // every other packet and every player outside a field goes through unchanged.
        if (region != null && packet instanceof ClientboundGameEventPacket gameEventPacket &&
                this.isWeatherPacket(gameEventPacket)) {
            return;
        }
        original.call(instance, packet);
    }

    @Unique
    private boolean isWeatherPacket(ClientboundGameEventPacket packet) {
        // Rain level, start rain, stop rain and thunder level are the event kinds treated as
        // weather.
        return packet.getEvent() == ClientboundGameEventPacket.RAIN_LEVEL_CHANGE
                || packet.getEvent() == ClientboundGameEventPacket.START_RAINING
                || packet.getEvent() == ClientboundGameEventPacket.STOP_RAINING
                || packet.getEvent() == ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE;
    }

}

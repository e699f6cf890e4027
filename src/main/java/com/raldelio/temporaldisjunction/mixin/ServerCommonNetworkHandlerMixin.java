/*
 * Records an OPEN_SCREEN memory each time the server sends a player a packet that opens a
 * container screen or a mount inventory screen. The memory holds the player's dimension, position
 * and UUID and is keyed by the world clock or the field clock. Nothing is recorded while the
 * player stands in a rewinding field.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMountScreenOpenPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class ServerCommonNetworkHandlerMixin {
	@Shadow @Final protected MinecraftServer server;

	@Inject(at = @At("HEAD"), method = "send(Lnet/minecraft/network/protocol/Packet;)V")
	private void onSendPacket(Packet<?> packet, CallbackInfo ci) {
		// The hook sits on the shared listener base class, so only play-phase listeners, which own
		// a player, continue. The next check then drops every packet that is not one of the two
		// screen-open types.
		if (!((Object) this instanceof ServerGamePacketListenerImpl playHandler)) return;
		if (!(packet instanceof ClientboundMountScreenOpenPacket) && !(packet instanceof ClientboundOpenScreenPacket)) return;

		ServerPlayer player = playHandler.player;
		String dimension = player.level().dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), dimension);
		// Outside any field the world game time is used. Inside a field that is not rewinding, the
		// field's own time is used instead.
		if (region == null || !region.isRewind) {
			long time = region == null ? player.level().getGameTime() : region.time;
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.OPEN_SCREEN, player.level().dimension(), player.position(), player.getUUID());
			RewindEngine.remember(dimension, time, memory);
		}
	}
}

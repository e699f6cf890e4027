// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; vanilla packets go nowhere.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public ServerPlayer player;

	// Like the game's, attaches itself to the player as its connection.
	public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
		this.player = player;
		player.connection = this;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public void send(Packet<?> packet) {
	}

	public void disconnect(Component reason) {
	}
}

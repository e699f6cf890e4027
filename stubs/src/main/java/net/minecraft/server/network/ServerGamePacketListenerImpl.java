// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; it handles the structure block packet, other vanilla packets go nowhere.
package net.minecraft.server.network;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundSetStructureBlockPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.StructureBlockEntity;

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

	/**
	 * Packets are dropped here, and disconnect closes nothing, unlike the game's listener.
	 */
	public void send(Packet<?> packet) {
	}

	public void disconnect(Component reason) {
	}

	// For a player with the game-master level, the structure block entity at the packet's position gets the
	// values it keeps through its setters, in the packet's order.
	public void handleSetStructureBlock(ServerboundSetStructureBlockPacket packet) {
		if (Commands.LEVEL_GAMEMASTERS.check(player.permissions())
				&& player.level().getBlockEntity(packet.pos()) instanceof StructureBlockEntity entity) {
			entity.setStructureName(packet.name());
			entity.setStructurePos(packet.offset());
			entity.setStructureSize(packet.size());
			entity.setMirror(packet.mirror());
			entity.setRotation(packet.rotation());
			entity.setMetaData(packet.data());
			entity.setShowBoundingBox(packet.showBoundingBox());
		}
	}
}

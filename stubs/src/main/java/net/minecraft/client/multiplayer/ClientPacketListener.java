// Stand-in for Minecraft's ClientPacketListener (the client's connection): keeps each game packet sent, in order, and hands the structure block packet to the joined player's server connection.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.fabric.impl.networking.InProcessNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundSetStructureBlockPacket;

public class ClientPacketListener {
	private final List<Packet<?>> sent = new ArrayList<>();

	public void send(Packet<?> packet) {
		sent.add(packet);
		if (packet instanceof ServerboundSetStructureBlockPacket structureBlock && InProcessNetworking.clientPlayer != null) {
			InProcessNetworking.clientPlayer.connection.handleSetStructureBlock(structureBlock);
		}
	}

	// What was sent so far, oldest first.
	public List<Packet<?>> sentPackets() {
		return Collections.unmodifiableList(sent);
	}
}

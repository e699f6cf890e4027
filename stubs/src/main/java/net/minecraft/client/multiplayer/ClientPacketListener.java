// Stand-in for Minecraft's ClientPacketListener (the client's connection): keeps each game packet sent, in order; nothing on the server side handles them here.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
	private final List<Packet<?>> sent = new ArrayList<>();

	public void send(Packet<?> packet) {
		sent.add(packet);
	}

	// What was sent so far, oldest first.
	public List<Packet<?>> sentPackets() {
		return Collections.unmodifiableList(sent);
	}
}

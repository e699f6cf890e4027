// Stand-in for Minecraft's ClientboundGameEventPacket: holds its values; no behaviour.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundGameEventPacket implements Packet<Object> {
	public static final Type START_RAINING = new Type();
	public static final Type STOP_RAINING = new Type();
	public static final Type CHANGE_GAME_MODE = new Type();
	public static final Type RAIN_LEVEL_CHANGE = new Type();
	public static final Type THUNDER_LEVEL_CHANGE = new Type();

	private final Type event;

	/**
	 * The param is dropped; the game keeps it.
	 */
	public ClientboundGameEventPacket(Type event, float param) {
		this.event = event;
	}

	public Type getEvent() {
		return event;
	}

	// Event kinds are compared by identity.
	public static class Type {
	}
}

// Stand-in for Minecraft's ClientCommonPacketListenerImpl: only the constructor and field this mod's mixin uses.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

public abstract class ClientCommonPacketListenerImpl {
	protected final Minecraft minecraft;

	/**
	 * Connection and cookie are unused here; Minecraft keeps the connection.
	 */
	protected ClientCommonPacketListenerImpl(Minecraft minecraft, Connection connection, CommonListenerCookie cookie) {
		this.minecraft = minecraft;
	}
}

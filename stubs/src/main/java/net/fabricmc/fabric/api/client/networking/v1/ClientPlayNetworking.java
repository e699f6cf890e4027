// Stand-in for Fabric API's ClientPlayNetworking: the client's side of InProcessNetworking.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.InProcessNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	/** The handler gets each payload of this type sent to this process's player (or to any player when none joined). */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		// Replaces an earlier handler; Fabric API keeps it and returns false.
		InProcessNetworking.CLIENT_HANDLERS.put(type, (player, payload) -> {
			if (InProcessNetworking.clientPlayer == null || InProcessNetworking.clientPlayer == player) {
				handler.receive((T) payload, new Context(Minecraft.getInstance()));
			}
		});
	}

	/** Sends the payload to the server as this process's player. */
	public static void send(CustomPacketPayload payload) {
		if (InProcessNetworking.clientPlayer == null) {
			throw new IllegalStateException("Cannot send packets when not in game!");
		}
		InProcessNetworking.toServer(InProcessNetworking.clientPlayer, payload);
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}

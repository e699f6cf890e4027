// Stand-in for Fabric API's ServerPlayNetworking: payloads go through InProcessNetworking.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.InProcessNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		InProcessNetworking.toClient(player, payload);
	}

	/**
	 * Overwrites any earlier receiver; Fabric API keeps it and returns false instead.
	 */
	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		InProcessNetworking.SERVER_HANDLERS.put(type, handler);
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(ServerPlayer player) {
		public MinecraftServer server() {
			return player.getServer();
		}
	}
}

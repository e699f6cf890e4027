// Stand-in plumbing for Fabric API's networking: delivers payloads in process.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class InProcessNetworking {
	// Client-side handlers by payload type, called with the player whose client receives the payload.
	public static final Map<CustomPacketPayload.Type<?>, BiConsumer<ServerPlayer, CustomPacketPayload>> CLIENT_HANDLERS = new HashMap<>();
	public static final Map<CustomPacketPayload.Type<?>, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_HANDLERS = new HashMap<>();
	// The server-side player whose client runs in this process (set by the host when it joins); null when none has.
	public static ServerPlayer clientPlayer;

	// Server to client: encode and decode with the clientbound codec, then hand the copy to the client handler, if any.
	public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload received = roundTrip(PayloadTypeRegistry.clientboundPlay(), payload);
		BiConsumer<ServerPlayer, CustomPacketPayload> handler = CLIENT_HANDLERS.get(payload.type());
		if (handler != null) {
			handler.accept(player, received);
		}
	}

	// Client to server: encode and decode with the serverbound codec, then call the receiver registered for the type.
	@SuppressWarnings("unchecked")
	public static void toServer(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload received = roundTrip(PayloadTypeRegistry.serverboundPlay(), payload);
		ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler =
				(ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) SERVER_HANDLERS.get(payload.type());
		if (handler != null) {
			handler.receive(received, new ServerPlayNetworking.Context(player));
		}
	}

	@SuppressWarnings("unchecked")
	private static CustomPacketPayload roundTrip(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
		StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
				(StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) registry.get(payload.type());
		if (codec == null) {
			throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered for this direction");
		}
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
		codec.encode(buf, payload);
		return codec.decode(buf);
	}
}

// Stand-in for Fabric API's PlayerLookup: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerLookup {
	public static Collection<ServerPlayer> all(MinecraftServer server) {
		return List.copyOf(server.getPlayerList().getPlayers());
	}

	// There is no chunk tracking here: every player in the entity's level counts as tracking it.
	public static Collection<ServerPlayer> tracking(Entity entity) {
		if (entity.level() instanceof ServerLevel level) {
			return List.copyOf(level.players());
		}
		return List.of();
	}
}

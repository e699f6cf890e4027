// Stand-in for Minecraft's ClientLevel: the client's copy of a level, with the players in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
	private final RegistryAccess registryAccess;

	public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess) {
		super(dimension, dimensionType);
		this.registryAccess = registryAccess;
	}

	@Override
	public boolean isClientSide() {
		return true;
	}

	@Override
	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	@Override
	public List<AbstractClientPlayer> players() {
		// A new list on each call here; Minecraft returns the level's own list.
		List<AbstractClientPlayer> players = new ArrayList<>();
		for (Entity entity : liveEntities().values()) {
			if (entity instanceof AbstractClientPlayer player) {
				players.add(player);
			}
		}
		return players;
	}

	public Iterable<Entity> entitiesForRendering() {
		return liveEntities().values();
	}

	// Level events only play sounds and particles, which the client stand-in does not have.
	public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) {
	}

	public void globalLevelEvent(int type, BlockPos pos, int data) {
	}
}

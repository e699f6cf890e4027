// Stand-in for Minecraft's LocalPlayer: the client's own player, with the permissions the server gave it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends AbstractClientPlayer {
	private final PermissionSet permissions;
	private GameType gameMode = GameType.SURVIVAL;

	public LocalPlayer(ClientLevel level, String name, PermissionSet permissions) {
		super(level, name);
		this.permissions = permissions;
	}

	public PermissionSet permissions() {
		return permissions;
	}

	/**
	 * Always survival here; Minecraft follows the player's real mode.
	 */
	@Override
	public GameType gameMode() {
		return gameMode;
	}

	// The arm swing is an animation only.
	public void swing(InteractionHand hand) {
	}
}

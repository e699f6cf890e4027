// Stand-in for Minecraft's PermissionLevel: a named operator permission level.
package net.minecraft.server.permissions;

public enum PermissionLevel {
	GAMEMASTERS(2);

	private final int id;

	PermissionLevel(int id) {
		this.id = id;
	}

	public int id() {
		return id;
	}
}

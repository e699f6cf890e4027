// Stand-in for Minecraft's Camera: where the level is viewed from (set by the renderer each frame; no frames here).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
	private Vec3 position = Vec3.ZERO;

	public Vec3 position() {
		return position;
	}
}

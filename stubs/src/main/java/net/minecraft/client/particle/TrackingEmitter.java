// Stand-in for Minecraft's TrackingEmitter: only the target of this mod's accessor.
package net.minecraft.client.particle;

public class TrackingEmitter {
}

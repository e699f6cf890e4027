// Stand-in for Minecraft's ReloadInstance: only what this mod calls.
package net.minecraft.server.packs.resources;

public interface ReloadInstance {
	boolean isDone();
}

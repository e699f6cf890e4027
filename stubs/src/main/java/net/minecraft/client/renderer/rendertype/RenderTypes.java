// Stand-in for Minecraft's RenderTypes: only what this mod calls.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
	private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

	// Untextured quads with a colour per vertex, drawn translucent.
	public static RenderType debugQuads() {
		return DEBUG_QUADS;
	}
}

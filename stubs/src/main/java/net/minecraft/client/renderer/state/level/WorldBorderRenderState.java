// Stand-in for Minecraft's WorldBorderRenderState: only the type name this mod uses.
package net.minecraft.client.renderer.state.level;

public class WorldBorderRenderState {
}

// Stand-in for Minecraft's TickableTexture: only the type name this mod uses.
package net.minecraft.client.renderer.texture;

public interface TickableTexture {
}

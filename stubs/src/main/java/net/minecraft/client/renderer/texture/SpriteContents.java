// Stand-in for Minecraft's SpriteContents: only the type names this mod uses.
package net.minecraft.client.renderer.texture;

public class SpriteContents {
	public class AnimatedTexture {
	}
}

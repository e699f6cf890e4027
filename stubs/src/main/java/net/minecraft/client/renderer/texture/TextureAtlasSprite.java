// Stand-in for Minecraft's TextureAtlasSprite: only what this mod calls (no textures are loaded here).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
	public SpriteContents contents() {
		// Always null here; Minecraft's sprites always have contents.
		return null;
	}
}

// Stand-in for Minecraft's TextureAtlas: only the target of this mod's mixin.
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}

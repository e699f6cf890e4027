// Stand-in for Minecraft's TextureManager: only the target of this mod's accessor.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}

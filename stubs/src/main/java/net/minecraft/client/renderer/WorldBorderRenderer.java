// Stand-in for Minecraft's WorldBorderRenderer: only the target of this mod's mixin.
package net.minecraft.client.renderer;

public class WorldBorderRenderer {
}

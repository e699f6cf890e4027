// Stand-in for Minecraft's LevelRenderer: only the target of this mod's mixin and accessor (nothing is drawn here).
package net.minecraft.client.renderer;

public class LevelRenderer {
}

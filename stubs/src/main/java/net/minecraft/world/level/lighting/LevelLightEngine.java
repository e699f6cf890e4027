// Stand-in for Minecraft's LevelLightEngine: only the target of this mod's mixin.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}

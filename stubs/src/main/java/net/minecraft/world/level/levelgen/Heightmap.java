// Stand-in for Minecraft's Heightmap: only the heightmap kind this mod names.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING
    }
}

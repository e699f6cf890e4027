// Stand-in for Minecraft's NaturalSpawner: only the type this mod names.
package net.minecraft.world.level;

public final class NaturalSpawner {
    public static class SpawnState {
    }
}

// Stand-in for Minecraft's Containers: only what this mod names.
package net.minecraft.world;

public class Containers {
}

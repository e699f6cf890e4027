// Stand-in for Minecraft's Relative: the teleport flags; the mod only passes an empty set.
package net.minecraft.world.entity;

public enum Relative {
}

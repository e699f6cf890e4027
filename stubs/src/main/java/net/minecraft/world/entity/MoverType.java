// Stand-in for Minecraft's MoverType: only the type this mod names.
package net.minecraft.world.entity;

public enum MoverType {
}

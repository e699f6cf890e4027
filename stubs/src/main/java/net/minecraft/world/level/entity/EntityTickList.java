// Stand-in for Minecraft's EntityTickList: only the type this mod names.
package net.minecraft.world.level.entity;

public class EntityTickList {
}

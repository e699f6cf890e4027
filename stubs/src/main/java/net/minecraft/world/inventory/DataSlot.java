// Stand-in for Minecraft's DataSlot: only the type this mod names.
package net.minecraft.world.inventory;

public abstract class DataSlot {
}

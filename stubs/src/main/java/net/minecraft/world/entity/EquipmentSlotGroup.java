// Stand-in for Minecraft's EquipmentSlotGroup: the slot groups this mod names.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    HAND
}

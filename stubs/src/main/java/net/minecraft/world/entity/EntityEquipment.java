// Stand-in for Minecraft's EntityEquipment: only what this mod calls; it holds nothing.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class EntityEquipment {
    public ItemStack get(EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }
}

// Stand-in for Minecraft's Slot: only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public Container container;

    /**
     * Fixed values here; the game reads its real slot.
     */
    public int getContainerSlot() {
        return 0;
    }

    public ItemStack getItem() {
        return ItemStack.EMPTY;
    }
}

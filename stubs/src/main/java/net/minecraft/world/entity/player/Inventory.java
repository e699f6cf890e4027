// Stand-in for Minecraft's Inventory: 36 main slots, then feet, legs, chest, head and off hand (36-40).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    /**
     * A slot of 41 or more throws ArrayIndexOutOfBoundsException here, where the game ignores it.
     */
    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override
    public void setChanged() {}

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { this.selected = slot; }

    // Where an equipment slot's item lives in this inventory.
    int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET -> INVENTORY_SIZE;
            case LEGS -> INVENTORY_SIZE + 1;
            case CHEST -> INVENTORY_SIZE + 2;
            case HEAD -> INVENTORY_SIZE + 3;
        };
    }
}

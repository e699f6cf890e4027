// Stand-in for Minecraft's InventoryCarrier: only what this mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.SimpleContainer;

public interface InventoryCarrier {
    SimpleContainer getInventory();
}

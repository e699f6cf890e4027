// Stand-in for Minecraft's ChestMenu: only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId) {
        super(containerId);
    }

    /**
     * Both containers are ignored, so no slots, unlike the game's.
     */
    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(containerId);
    }
}

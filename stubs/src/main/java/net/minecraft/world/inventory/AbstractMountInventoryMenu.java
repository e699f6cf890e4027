// Stand-in for Minecraft's AbstractMountInventoryMenu: only what this mod calls.
package net.minecraft.world.inventory;

public abstract class AbstractMountInventoryMenu extends AbstractContainerMenu {
    protected AbstractMountInventoryMenu(int containerId) {
        super(containerId);
    }
}

// Stand-in for Minecraft's HorseInventoryMenu: only the type this mod names.
package net.minecraft.world.inventory;

public class HorseInventoryMenu extends AbstractMountInventoryMenu {
    public HorseInventoryMenu(int containerId) {
        super(containerId);
    }
}

// Stand-in for Minecraft's HorseInventoryMenu: only the type this mod names.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.LivingEntity;

public class HorseInventoryMenu extends AbstractMountInventoryMenu {
    public HorseInventoryMenu(int containerId, LivingEntity mount) {
        super(containerId, mount);
    }
}

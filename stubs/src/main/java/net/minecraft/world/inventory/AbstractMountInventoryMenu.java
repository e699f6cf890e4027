// Stand-in for Minecraft's AbstractMountInventoryMenu: only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractMountInventoryMenu extends AbstractContainerMenu {
    // Read by the mod through its IMountScreenHandler accessor mixin.
    protected final LivingEntity mount;

    protected AbstractMountInventoryMenu(int containerId, LivingEntity mount) {
        super(containerId);
        this.mount = mount;
    }
}

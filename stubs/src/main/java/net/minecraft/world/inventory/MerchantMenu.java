// Stand-in for Minecraft's MerchantMenu: only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.item.trading.Merchant;

public class MerchantMenu extends AbstractContainerMenu {
    // Read by the mod through its IMerchantScreenHandler accessor mixin.
    private final Merchant trader;

    public MerchantMenu(int containerId, Merchant trader) {
        super(containerId);
        this.trader = trader;
    }
}

/*
 * Accessor for the merchant behind a merchant menu, which is stored in the field named trader.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantMenu.class)
public interface IMerchantScreenHandler {

    @Accessor("trader")
    public Merchant getMerchant();
}

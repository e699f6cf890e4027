// Stand-in for Minecraft's MerchantOffers: only what this mod calls.
package net.minecraft.world.item.trading;

public class MerchantOffers {
    // Offers are not modelled, so a copy is another empty list.
    public MerchantOffers copy() { return new MerchantOffers(); }
}

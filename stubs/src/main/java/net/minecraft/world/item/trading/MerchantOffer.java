// Stand-in for Minecraft's MerchantOffer: only what this mod names.
package net.minecraft.world.item.trading;

public class MerchantOffer {
}

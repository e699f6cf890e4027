// Stand-in for Minecraft's Merchant: only what this mod calls.
package net.minecraft.world.item.trading;

public interface Merchant {
}

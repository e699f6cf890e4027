// Stand-in for Minecraft's ArmorType: only what this mod calls.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS;

    /** A piece's durability: its slot's base value scaled by the multiplier; here each slot's base value is 1. */
    public int getDurability(int multiplier) {
        return multiplier;
    }
}

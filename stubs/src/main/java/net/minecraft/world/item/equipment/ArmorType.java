// Stand-in for Minecraft's ArmorType: only what this mod calls.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS;

    /** The game's per-type durability table is not reproduced here: no run reads armour durability. */
    public int getDurability(int multiplier) {
        return 0;
    }
}

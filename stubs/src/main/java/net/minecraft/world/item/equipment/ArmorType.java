// Stand-in for Minecraft's ArmorType: only what this mod calls.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    // The game's durability per unit of a material's durability multiplier.
    HELMET(11),
    CHESTPLATE(16),
    LEGGINGS(15),
    BOOTS(13);

    private final int unitDurability;

    ArmorType(int unitDurability) {
        this.unitDurability = unitDurability;
    }

    public int getDurability(int multiplier) {
        return unitDurability * multiplier;
    }
}

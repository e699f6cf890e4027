// Stand-in for Minecraft's GameType.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    // The game's ids run 0..3 in this order.
    public int getId() {
        return ordinal();
    }
}

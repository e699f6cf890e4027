// Stand-in for Minecraft's BorderStatus: only what this mod calls (no border is drawn here, so no colour).
package net.minecraft.world.level.border;

public enum BorderStatus {
    GROWING,
    SHRINKING,
    STATIONARY;

    public int getColor() {
        return 0;
    }
}

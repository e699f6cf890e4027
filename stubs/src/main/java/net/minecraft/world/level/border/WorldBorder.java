// Stand-in for Minecraft's WorldBorder: plain values set and read back.
package net.minecraft.world.level.border;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size;
    private double lerpTo;
    private long lerpDuration;
    private int warningBlocks;
    private int warningTime;

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public void setSize(double size) {
        this.size = size;
        this.lerpDuration = 0L;
    }

    public double getSize() {
        return size;
    }

    // Records the change; the size is not moved over time here, it stays at the start size.
    public void lerpSizeBetween(double from, double to, long duration, long gameTime) {
        this.lerpTo = to;
        this.lerpDuration = duration;
        this.size = from;
    }

    public double getLerpTarget() {
        return lerpDuration > 0L ? lerpTo : size;
    }

    /**
     * Ignores its argument; Minecraft's WorldBorder stores it as the limit on the border size.
     */
    public void setAbsoluteMaxSize(int absoluteMaxSize) {
    }

    public void setWarningBlocks(int warningBlocks) {
        this.warningBlocks = warningBlocks;
    }

    public int getWarningBlocks() {
        return warningBlocks;
    }

    public void setWarningTime(int warningTime) {
        this.warningTime = warningTime;
    }

    public int getWarningTime() {
        return warningTime;
    }
}

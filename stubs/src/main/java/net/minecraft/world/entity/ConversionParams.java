// Stand-in for Minecraft's ConversionParams: only the types this mod names.
package net.minecraft.world.entity;

public class ConversionParams {
    public interface AfterConversion<T extends Mob> {
    }
}

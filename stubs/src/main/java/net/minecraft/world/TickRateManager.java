// Stand-in for Minecraft's TickRateManager: only the target of this mod's mixin.
package net.minecraft.world;

public class TickRateManager {
}

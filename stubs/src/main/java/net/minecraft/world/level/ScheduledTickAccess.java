// Stand-in for Minecraft's ScheduledTickAccess: only the target of this mod's mixin.
package net.minecraft.world.level;

public interface ScheduledTickAccess {
}

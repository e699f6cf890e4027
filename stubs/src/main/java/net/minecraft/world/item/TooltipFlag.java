// Stand-in for Minecraft's TooltipFlag: only the type of the tooltip detail setting.
package net.minecraft.world.item;

public interface TooltipFlag {
}

// Stand-in for Minecraft's ChatFormatting: only what this mod calls.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    DARK_AQUA,
    GOLD,
    GRAY,
    RED
}

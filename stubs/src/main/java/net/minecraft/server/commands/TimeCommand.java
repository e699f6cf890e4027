// Stand-in for Minecraft's TimeCommand: only the target of this mod's mixin.
package net.minecraft.server.commands;

public class TimeCommand {
}

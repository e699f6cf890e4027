// Stand-in for Minecraft's Ticket: only the target of this mod's accessor.
package net.minecraft.server.level;

public class Ticket {
}

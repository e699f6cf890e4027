// Stand-in for Minecraft's TicketStorage: only the type this mod names.
package net.minecraft.world.level;

public class TicketStorage {
}

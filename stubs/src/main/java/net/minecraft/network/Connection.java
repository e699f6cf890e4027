// Stand-in for Minecraft's Connection: only the type this mod names.
package net.minecraft.network;

public class Connection {
}

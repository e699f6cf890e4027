// Stand-in for Minecraft's BlockDestructionProgress: only the type name this mod uses.
package net.minecraft.server.level;

public class BlockDestructionProgress {
}

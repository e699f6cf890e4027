// Stand-in for Minecraft's EnderDragonFight: only the type this mod names.
package net.minecraft.world.level.dimension.end;

public class EnderDragonFight {
}

// Stand-in for Minecraft's BedBlock: only the target of this mod's mixin.
package net.minecraft.world.level.block;

public class BedBlock {
}

// Stand-in for Minecraft's BeaconBeamOwner: only what this mod names.
package net.minecraft.world.level.block.entity;

public interface BeaconBeamOwner {
    class Section {
    }
}

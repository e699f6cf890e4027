// Stand-in for Minecraft's FallingBlockEntity: only the target of this mod's accessor.
package net.minecraft.world.entity.item;

public class FallingBlockEntity {
}

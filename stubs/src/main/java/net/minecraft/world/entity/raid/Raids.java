// Stand-in for Minecraft's Raids: only the type, as a mixin target.
package net.minecraft.world.entity.raid;

public class Raids {
}

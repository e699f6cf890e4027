// Stand-in for Minecraft's Tag: the type of a value NbtOps encodes to.
package net.minecraft.nbt;

public interface Tag {
}

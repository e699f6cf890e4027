// Stand-in for Minecraft's StringTag: a string value as a tag (a CompoundTag stores the string itself).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
}

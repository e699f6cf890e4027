// Stand-in for Minecraft's HolderSet: here only the named kind, a tag referred to by its key (tag contents are not loaded).
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    record Named<T>(TagKey<T> key) implements HolderSet<T> {
    }
}

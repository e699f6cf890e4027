// Stand-in for Minecraft's PersistentEntitySectionManager: only the type this mod names.
package net.minecraft.world.level.entity;

public class PersistentEntitySectionManager<T> {
}

// Stand-in for Minecraft's SavedData: only the type, extended by a mixin.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}

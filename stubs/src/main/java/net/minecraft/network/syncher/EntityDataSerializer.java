// Stand-in for Minecraft's EntityDataSerializer: only the type this mod names.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}

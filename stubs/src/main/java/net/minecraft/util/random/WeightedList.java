// Stand-in for Minecraft's WeightedList: only the type this mod names.
package net.minecraft.util.random;

public final class WeightedList<E> {
}

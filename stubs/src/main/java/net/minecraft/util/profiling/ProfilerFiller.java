// Stand-in for Minecraft's ProfilerFiller: only the type this mod names.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}

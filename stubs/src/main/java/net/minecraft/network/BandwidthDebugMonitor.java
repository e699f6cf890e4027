// Stand-in for Minecraft's BandwidthDebugMonitor: only the type this mod names.
package net.minecraft.network;

public class BandwidthDebugMonitor {
}

// Stand-in for Minecraft's SyncedDataHolder: only the type this mod names.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}

// Stand-in for Minecraft's SynchedEntityData: only what this mod calls; it keeps no values.
package net.minecraft.network.syncher;

import java.util.List;

public class SynchedEntityData {
	public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
	}

	// Null means nothing changed.
	public List<DataValue<?>> packDirty() {
		return null;
	}

	public record DataValue<T>(int id, T value) {
	}
}

// Stand-in for Minecraft's SynchedEntityData: only what this mod calls; it keeps no values.
package net.minecraft.network.syncher;

import java.util.List;

public class SynchedEntityData {
	// A new key each call, compared by identity.
	public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> holderClass, EntityDataSerializer<T> serializer) {
		return new EntityDataAccessor<>();
	}

	public <T> T get(EntityDataAccessor<T> key) {
		// Always null; the game returns the stored value.
		return null;
	}

	public <T> void set(EntityDataAccessor<T> key, T value) {
	}

	public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
	}

	// Null means nothing changed.
	public List<DataValue<?>> packDirty() {
		return null;
	}

	public record DataValue<T>(int id, T value) {
	}

	public static class DataItem<T> {
		public T getValue() {
			return null;
		}
	}

	public static class Builder {
		public <T> Builder define(EntityDataAccessor<T> key, T value) {
			return this;
		}
	}
}

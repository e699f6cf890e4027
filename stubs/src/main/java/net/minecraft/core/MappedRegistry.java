// Stand-in for Minecraft's MappedRegistry: a plain in-memory registry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final List<Holder.Reference<T>> byRawId = new ArrayList<>();
	private final Map<Identifier, Holder.Reference<T>> byId = new HashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	/**
	 * This stub has no freezing, so entries can be added at any time; the game's registry throws
	 * once it is frozen.
	 */
	@Override
	public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
		if (byId.containsKey(entryKey.identifier())) {
			throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.identifier());
		}
		if (byValue.containsKey(value)) {
			throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
		}
		Holder.Reference<T> reference = new Holder.Reference<>(entryKey, value);
		byRawId.add(reference);
		byId.put(entryKey.identifier(), reference);
		byValue.put(value, reference);
		return reference;
	}

	@Override
	public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
		return Optional.ofNullable(byId.get(id));
	}

	@Override
	public synchronized Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
		return get(entryKey.identifier());
	}

	@Override
	public synchronized Optional<Holder.Reference<T>> get(int rawId) {
		return rawId >= 0 && rawId < byRawId.size() ? Optional.of(byRawId.get(rawId)) : Optional.empty();
	}

	@Override
	public synchronized T getValue(Identifier id) {
		Holder.Reference<T> reference = byId.get(id);
		return reference == null ? null : reference.value();
	}

	@Override
	public synchronized Identifier getKey(T value) {
		Holder.Reference<T> reference = byValue.get(value);
		return reference == null ? null : reference.key().identifier();
	}

	@Override
	public synchronized boolean containsKey(Identifier id) {
		return byId.containsKey(id);
	}

	@Override
	public synchronized Stream<Holder.Reference<T>> listElements() {
		return List.copyOf(byRawId).stream();
	}

	@Override
	public Iterator<T> iterator() {
		return listElements().map(Holder.Reference::value).iterator();
	}

	@Override
	public String toString() {
		return "Registry[" + key.identifier() + "]";
	}
}

// Stand-in for Minecraft's Registry: entries by id, key, value and raw id; a duplicate id is refused.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
	ResourceKey<? extends Registry<T>> key();

	/** Adds an entry; throws IllegalStateException when the id (or the value) is already there. */
	Holder.Reference<T> register(ResourceKey<T> key, T value);

	Optional<Holder.Reference<T>> get(Identifier id);

	Optional<Holder.Reference<T>> get(int rawId);

	T getValue(Identifier id);

	Identifier getKey(T value);

	boolean containsKey(Identifier id);

	/** Writes an entry as its id and reads it back by id. */
	default Codec<T> byNameCodec() {
		// An unknown id reads as null and an unregistered value writes as "null" here, while
		// Minecraft's codec reports an error.
		return Codec.of(value -> String.valueOf(getKey(value)), payload -> payload instanceof String id ? getValue(Identifier.tryParse(id)) : null);
	}

	/** The holder the value is registered under; none for a value that is not registered. */
	default Holder<T> wrapAsHolder(T value) {
		Identifier id = getKey(value);
		return id == null ? null : get(id).orElse(null);
	}

	static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		return register(registry, ResourceKey.create(registry.key(), id), value);
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		registry.register(key, value);
		return value;
	}

	static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
		return registry.register(ResourceKey.create(registry.key(), id), value);
	}
}

// Stand-in for Minecraft's HolderLookup: finds the holders of one registry; a Provider hands out lookups per registry.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> {
	Stream<Holder.Reference<T>> listElements();

	Optional<Holder.Reference<T>> get(ResourceKey<T> key);

	default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
		return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
	}

	/** The tag by its key; tag contents are not loaded here, so the set only names the tag. */
	default HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
		return new HolderSet.Named<>(tag);
	}

	interface RegistryLookup<T> extends HolderLookup<T> {
	}

	interface Provider {
		<T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey);
	}
}

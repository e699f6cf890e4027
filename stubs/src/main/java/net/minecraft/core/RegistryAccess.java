// Stand-in for Minecraft's RegistryAccess: the server's registries, built-in ones plus enchantments read from data/*/enchantment/*.json.
package net.minecraft.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public interface RegistryAccess extends HolderLookup.Provider {
	@Override
	<E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey);

	/**
	 * Built-in registries answer by their key; ENCHANTMENT holds one entry per data/<ns>/enchantment/<path>.json on the
	 * classpath; any other registry is an empty one (no data packs here).
	 */
	static RegistryAccess forServer() {
		Map<Identifier, Registry<?>> registries = new ConcurrentHashMap<>();
		MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
		List<Identifier> ids = findDataFiles("enchantment");
		for (Identifier id : ids) {
			if (!enchantments.containsKey(id)) {
				// Each enchantment is a default-constructed Enchantment and its JSON is never
				// parsed, unlike the game, which decodes every file into the enchantment's
				// definition.
				enchantments.register(ResourceKey.create(Registries.ENCHANTMENT, id), new Enchantment());
			}
		}
		registries.put(Registries.ENCHANTMENT.identifier(), enchantments);
		return new RegistryAccess() {
			@Override
			@SuppressWarnings({"unchecked", "rawtypes"})
			public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
				Registry<?> builtIn = BuiltInRegistries.REGISTRY.getValue(registryKey.identifier());
				if (builtIn != null) return (Registry<E>) builtIn;
				// Where the game's lookupOrThrow throws for a registry it lacks, here the registry
				// is created empty on first lookup and the same instance is returned on later
				// lookups.
				return (Registry<E>) registries.computeIfAbsent(registryKey.identifier(), id -> new MappedRegistry(registryKey));
			}
		};
	}

	/** Ids of every data/<namespace>/<kind>/<path>.json found on the classpath, from directories and jars. */
	private static List<Identifier> findDataFiles(String kind) {
		List<Identifier> ids = new ArrayList<>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = RegistryAccess.class.getClassLoader();
		try {
			Enumeration<URL> roots = loader.getResources("data");
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("file")) {
					Path dataDir = Path.of(url.toURI());
					try (Stream<Path> files = Files.walk(dataDir)) {
						files.filter(Files::isRegularFile)
							.map(file -> dataDir.relativize(file).toString().replace('\\', '/'))
							.forEach(name -> addDataFile(ids, name, kind));
					}
				} else if (url.getProtocol().equals("jar")) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile()) {
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							if (name.startsWith("data/")) addDataFile(ids, name.substring("data/".length()), kind);
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return ids;
	}

	/** name is "<namespace>/<kind>/<path>.json", relative to data/. */
	private static void addDataFile(List<Identifier> ids, String name, String kind) {
		int slash = name.indexOf('/');
		if (slash < 0 || !name.endsWith(".json")) return;
		String rest = name.substring(slash + 1);
		if (!rest.startsWith(kind + "/")) return;
		String path = rest.substring(kind.length() + 1, rest.length() - ".json".length());
		ids.add(Identifier.fromNamespaceAndPath(name.substring(0, slash), path));
	}
}

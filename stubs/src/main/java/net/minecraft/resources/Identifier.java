// Stand-in for Minecraft's Identifier: a namespace and a path, parsed from and printed as "ns:path".
package net.minecraft.resources;

public final class Identifier {
	public static final String DEFAULT_NAMESPACE = "minecraft";

	private final String namespace;
	private final String path;

	private Identifier(String namespace, String path) {
		if (!isValid(namespace, "abcdefghijklmnopqrstuvwxyz0123456789_.-") || !isValid(path, "abcdefghijklmnopqrstuvwxyz0123456789_.-/")) {
			// The game throws its own identifier exception type here, not
			// IllegalArgumentException.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
		}
		this.namespace = namespace;
		this.path = path;
	}

	private static boolean isValid(String s, String allowed) {
		for (int i = 0; i < s.length(); i++) {
			if (allowed.indexOf(s.charAt(i)) < 0) return false;
		}
		return true;
	}

	/** "ns:path", or "path" in the default namespace. */
	public static Identifier parse(String location) {
		int colon = location.indexOf(':');
		if (colon < 0) return new Identifier(DEFAULT_NAMESPACE, location);
		String namespace = location.substring(0, colon);
		return new Identifier(namespace.isEmpty() ? DEFAULT_NAMESPACE : namespace, location.substring(colon + 1));
	}

	/** Like parse, but null where the text is not a valid identifier. */
	public static Identifier tryParse(String location) {
		try {
			return parse(location);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier withDefaultNamespace(String path) {
		return new Identifier(DEFAULT_NAMESPACE, path);
	}

	public String getPath() {
		return path;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path));
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}
}

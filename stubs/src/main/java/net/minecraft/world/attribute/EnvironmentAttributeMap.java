// Stand-in for Minecraft's EnvironmentAttributeMap: attribute values set by a dimension or biome.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EnvironmentAttributeMap {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    public Set<EnvironmentAttribute<?>> keySet() {
        return values.keySet();
    }

    /** The value this map sets for the attribute, else the incoming value unchanged. */
    @SuppressWarnings("unchecked")
    public <Value> Value applyModifier(EnvironmentAttribute<Value> attribute, Value value) {
        return values.containsKey(attribute) ? (Value) values.get(attribute) : value;
    }
}

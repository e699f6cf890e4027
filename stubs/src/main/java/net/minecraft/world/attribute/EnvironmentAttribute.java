// Stand-in for Minecraft's EnvironmentAttribute: a named environment value with its default.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<Value> {
    private final String id;
    private final Value defaultValue;
    private final boolean spatiallyInterpolated;

    public EnvironmentAttribute(String id, Value defaultValue, boolean spatiallyInterpolated) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.spatiallyInterpolated = spatiallyInterpolated;
    }

    public Value defaultValue() {
        return defaultValue;
    }

    public boolean isSpatiallyInterpolated() {
        return spatiallyInterpolated;
    }

    @Override
    public String toString() {
        return id;
    }
}

// Stand-in for Minecraft's SpatialAttributeInterpolator: blends an attribute across nearby biomes (none here).
package net.minecraft.world.attribute;

public class SpatialAttributeInterpolator {
    public <Value> Value applyAttributeLayer(EnvironmentAttribute<Value> attribute, Value value) {
        return value;
    }
}

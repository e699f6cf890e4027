// Stand-in for Minecraft's EnvironmentAttributeLayer: only the positional layer shape.
package net.minecraft.world.attribute;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface EnvironmentAttributeLayer {
    @FunctionalInterface
    interface Positional<Value> {
        Value applyPositional(Value value, Vec3 pos, @Nullable SpatialAttributeInterpolator interpolator);
    }
}

// Stand-in for Minecraft's EnvironmentAttributeSystem: applies constant and positional layers to an attribute's default.
package net.minecraft.world.attribute;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.timeline.Timeline;

public final class EnvironmentAttributeSystem implements EnvironmentAttributeReader {
    private final List<EnvironmentAttributeMap> constantLayers;
    private final List<PositionalEntry<?>> positionalLayers;

    private EnvironmentAttributeSystem(Builder builder) {
        this.constantLayers = List.copyOf(builder.constantLayers);
        this.positionalLayers = List.copyOf(builder.positionalLayers);
    }

    public static Builder builder() {
        return new Builder();
    }

    public <Value> Value getDimensionValue(EnvironmentAttribute<Value> attribute) {
        Value value = attribute.defaultValue();
        for (EnvironmentAttributeMap layer : constantLayers) {
            value = layer.applyModifier(attribute, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <Value> Value getValue(EnvironmentAttribute<Value> attribute, Vec3 pos) {
        Value value = getDimensionValue(attribute);
        for (PositionalEntry<?> entry : positionalLayers) {
            if (entry.attribute() == attribute) {
                // Each positional layer gets a null interpolator here, so nothing is blended
                // across biomes, unlike the game for spatially interpolated attributes.
                value = ((EnvironmentAttributeLayer.Positional<Value>) entry.layer()).applyPositional(value, pos, null);
            }
        }
        return value;
    }

    @Override
    public <Value> Value getValue(EnvironmentAttribute<Value> attribute, BlockPos pos) {
        return getValue(attribute, Vec3.atCenterOf(pos));
    }

    private record PositionalEntry<Value>(EnvironmentAttribute<Value> attribute, EnvironmentAttributeLayer.Positional<Value> layer) {
    }

    public static class Builder {
        private final List<EnvironmentAttributeMap> constantLayers = new ArrayList<>();
        private final List<PositionalEntry<?>> positionalLayers = new ArrayList<>();

        // The level's own layers are not modelled here, so this adds nothing.
        public Builder addDefaultLayers(Level level) {
            return this;
        }

        public Builder addConstantLayer(EnvironmentAttributeMap layer) {
            constantLayers.add(layer);
            return this;
        }

        public <Value> Builder addPositionalLayer(EnvironmentAttribute<Value> attribute, EnvironmentAttributeLayer.Positional<Value> layer) {
            positionalLayers.add(new PositionalEntry<>(attribute, layer));
            return this;
        }

        // Timelines carry no keyframes here, so a timeline layer changes nothing.
        public Builder addTimelineLayer(Holder<Timeline> timeline, ClockManager clockManager) {
            return this;
        }

        public EnvironmentAttributeSystem build() {
            return new EnvironmentAttributeSystem(this);
        }
    }
}

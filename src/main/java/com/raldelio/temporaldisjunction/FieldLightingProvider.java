/*
 * Computes the sky angle and ambient darkness for a disjunction field by building an environment
 * attribute system like the world's, but with the field's time of day and weather in place of the
 * world's. getWorld resolves the field's dimension through the running server;
 * buildEnvironmentAccess then stacks dimension constants, per-biome positional layers, timeline
 * layers driven by a region clock, and weather layers. With a null field the same stack uses the
 * world's own clock and weather.
 */
package com.raldelio.temporaldisjunction;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.attribute.WeatherAttributes;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

import org.jetbrains.annotations.Nullable;

public class FieldLightingProvider {
    public static float getSkyAngle(DisjunctionField region) {
        ServerLevel world = getWorld(region);
        if (world == null) {
            return 0.0F;
        } else {
            EnvironmentAttributeSystem attributes = buildEnvironmentAccess(world, region);
            // Samples the sun angle at the centre of the field's box.
            return attributes.getValue(EnvironmentAttributes.SUN_ANGLE, region.box.getCenter());
        }
    }

    public static int calcAmbientDarkness(DisjunctionField region) {
        ServerLevel world = getWorld(region);
        if (world == null) {
            // With no running server or no matching level the result is 15, the same as zero sky
            // light.
            return 15;
        } else {
            EnvironmentAttributeSystem attributes = buildEnvironmentAccess(world, region);
            float skyLightLevel = attributes.getDimensionValue(EnvironmentAttributes.SKY_LIGHT_LEVEL);
            // Darkness is 15 minus the dimension-wide sky light level, truncated: sky light 11.5
            // gives 3.5, returned as 3.
            return (int)(15.0F - skyLightLevel);
        }
    }

    public static EnvironmentAttributeSystem buildEnvironmentAccess(ServerLevel world, @Nullable DisjunctionField region) {
        EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder();
        // Added first as the base that the later layers modify.
        builder.addConstantLayer(world.dimensionType().attributes());
        addBiomeModifiers(builder, world.registryAccess().lookupOrThrow(Registries.BIOME), world.getBiomeManager());
        ClockManager clockManager = createRegionClockManager(world, region);
        world.dimensionType().timelines().forEach((timeline) -> {
            builder.addTimelineLayer(timeline, clockManager);
        });
        // Weather layers are added only where the dimension can have weather; rain and thunder
        // come from the field's gradients when a field is given, otherwise from the world, both at
        // partial tick 1.0.
        if (world.canHaveWeather()) {
            WeatherAttributes.addBuiltinLayers(builder, new WeatherAttributes.WeatherAccess() {
                public float rainLevel() {
                    return region == null ? world.getRainLevel(1.0F) : region.getRainGradient(1.0F);
                }

                public float thunderLevel() {
                    return region == null ? world.getThunderLevel(1.0F) : region.getThunderGradient(1.0F);
                }
            });
        }

        return builder.build();
    }

    private static ClockManager createRegionClockManager(ServerLevel world, @Nullable DisjunctionField region) {
        ServerClockManager delegate = world.clockManager();
        // The world's clock manager is used unchanged when no field is given or the dimension has
        // fixed time; otherwise only the dimension's default clock reports the field's timeOfDay
        // and every other clock delegates.
        if (region != null && !world.dimensionType().hasFixedTime()) {
            return new ClockManager() {
                @Override
                public long getTotalTicks(Holder<WorldClock> clock) {
                    return world.dimensionType().defaultClock().filter((defaultClock) -> {
                        return defaultClock.is(clock);
                    }).map((defaultClock) -> {
                        return region.timeOfDay;
                    }).orElseGet(() -> {
                        return delegate.getTotalTicks(clock);
                    });
                }
            };
        } else {
            return delegate;
        }
    }

    @Nullable
    private static ServerLevel getWorld(DisjunctionField region) {
        if (TemporalDisjunctionMod.instance.serverInstance == null) {
            return null;
        } else {
            // Identifier.parse throws on a malformed dimension string; an unknown dimension gives
            // a null level, which callers handle like a missing server.
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, Identifier.parse(region.dimension));
            return TemporalDisjunctionMod.instance.serverInstance.getLevel(dimension);
        }
    }

    private static void addBiomeModifiers(EnvironmentAttributeSystem.Builder builder, HolderLookup<Biome> biomeRegistry, BiomeManager biomeManager) {
        // distinct leaves each attribute type that any biome defines once, so each type gets
        // exactly one positional layer.
        Stream<EnvironmentAttribute<?>> attributes = biomeRegistry.listElements().flatMap((entry) -> {
            return entry.value().getAttributes().keySet().stream();
        }).distinct();
        attributes.forEach((attribute) -> {
            addBiomeModifier(builder, biomeManager, attribute);
        });
    }

    private static <Value> void addBiomeModifier(EnvironmentAttributeSystem.Builder builder, BiomeManager biomeManager, EnvironmentAttribute<Value> attribute) {
        builder.addPositionalLayer(attribute, (value, pos, interpolator) -> {
            // Spatially interpolated attributes defer to the interpolator when one is supplied;
            // otherwise the noise biome at the exact position applies its modifier to the incoming
            // value.
            if (interpolator != null && attribute.isSpatiallyInterpolated()) {
                return interpolator.applyAttributeLayer(attribute, value);
            } else {
                Biome biome = biomeManager.getNoiseBiomeAtPosition(pos.x, pos.y, pos.z).value();
                return biome.getAttributes().applyModifier(attribute, value);
            }
        });
    }
}

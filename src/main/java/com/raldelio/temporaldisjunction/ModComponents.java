/*
 * Registers ten persistent item data components under the temporaldisjunction namespace and
 * exposes each registered type through a static field, so other code can read and write these
 * values on item stacks. The fields stay null until initialize() runs. It must therefore be called
 * during mod setup, before any stack touches them and before the built-in registries are frozen.
 * Each builder is given a codec, which is what lets the value be saved with the stack.
 */
package com.raldelio.temporaldisjunction;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ModComponents {

    /**
     * Each field holds the object returned by Registry.register, which is the same type instance
     * that was registered, so a stack's component can be matched against these fields by identity.
     */
    public static DataComponentType<Float> TIME_MULTIPLIER;
    /**
     * OFFSET, SIZE, MIRROR, ROTATION, FIELD_ID and PREV_BOUNDS store their values as plain strings
     * through Codec.STRING, so any structure inside them is formatted and parsed by the code that
     * writes and reads them, not checked here.
     */
    public static DataComponentType<String> OFFSET;
    public static DataComponentType<String> SIZE;
    public static DataComponentType<Boolean> SHOW_BOUNDING_BOX;
    public static DataComponentType<Boolean> PREV_SHOW_BOUNDING_BOX;
    public static DataComponentType<String> MIRROR;
    public static DataComponentType<String> ROTATION;
    public static DataComponentType<String> FIELD_ID;
    public static DataComponentType<String> PREV_BOUNDS;
    public static DataComponentType<Float> PREV_TIME_MULTIPLIER;


    public static void initialize() {
        TIME_MULTIPLIER = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "time_multiplier"),
                DataComponentType.<Float>builder().persistent(Codec.FLOAT).build());
        OFFSET = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "offset"),
                DataComponentType.<String>builder().persistent(Codec.STRING).build());
        SIZE = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "size"),
                DataComponentType.<String>builder().persistent(Codec.STRING).build());
        SHOW_BOUNDING_BOX = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "show_bounding_box"),
                DataComponentType.<Boolean>builder().persistent(Codec.BOOL).build());
        MIRROR = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "mirror"),
                DataComponentType.<String>builder().persistent(Codec.STRING).build());
        ROTATION = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "rotation"),
                DataComponentType.<String>builder().persistent(Codec.STRING).build());
        FIELD_ID = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "field_id"),
                DataComponentType.<String>builder().persistent(Codec.STRING).build());
        PREV_BOUNDS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "prev_bounds"),
                DataComponentType.<String>builder().persistent(Codec.STRING).build());
        PREV_TIME_MULTIPLIER = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "prev_time_multiplier"),
                DataComponentType.<Float>builder().persistent(Codec.FLOAT).build());
        // Registration order does not need to follow field order, but each path must be unique,
        // because registering the same identifier twice in a registry fails.
        PREV_SHOW_BOUNDING_BOX = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath("temporaldisjunction", "prev_show_bounding_box"),
                DataComponentType.<Boolean>builder().persistent(Codec.BOOL).build());
    }
}

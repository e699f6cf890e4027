/*
 * Accessor interface for AttributeInstance that exposes four private fields. These are the dirty
 * callback, the permanent modifier map, the base value and the attribute holder.
 */
package com.raldelio.temporaldisjunction.mixin;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AttributeInstance.class)
public interface IEntityAttributeInstance {
    /**
     * Returns the field that onDirty names in the target class; the getter name differs from it.
     */
    @Accessor("onDirty")
    Consumer<AttributeInstance> getUpdateCallback();

    /**
     * The map is keyed by modifier Identifier; reading it directly gives the stored instance
     * itself.
     */
    @Accessor("permanentModifiers")
    Map<Identifier, AttributeModifier> getPersistentModifiers();

    @Accessor("baseValue")
    double getBaseValue();

    @Accessor("attribute")
    Holder<Attribute> getType();
}

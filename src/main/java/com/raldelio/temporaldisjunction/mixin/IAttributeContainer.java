/*
 * Mixin accessor interface: casting an AttributeMap to it exposes two private fields. These are
 * the default attribute supplier and the map of attribute instances keyed by attribute holder.
 */
package com.raldelio.temporaldisjunction.mixin;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AttributeMap.class)
public interface IAttributeContainer {

    @Accessor("supplier")
    public AttributeSupplier getDefaultAttributes();

    /**
     * Returns the live field rather than a copy, so changes made through it alter the entity's
     * attributes.
     */
    @Accessor("attributes")
    public Map<Holder<Attribute>,AttributeInstance> getCustom();
}

/*
 * An attribute map that keeps its entity and wraps each instance it creates in getInstance as an
 * EntityReferencedEntityAttributeInstance, so changes to that instance can be tied to the entity.
 * Instances are created on first lookup and report changes through updateTrackedStatus.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.IAttributeContainer;
import com.raldelio.temporaldisjunction.mixin.IEntityAttributeInstance;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

import org.jetbrains.annotations.Nullable;

public class EntityReferencedAttributeContainer extends AttributeMap {
    private final Entity entity;

    public EntityReferencedAttributeContainer(AttributeSupplier defaultAttributes, Entity entity) {
        super(defaultAttributes);
        this.entity = entity;
    }

    public Entity getEntity() {
        return this.entity;
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // computeIfAbsent stores nothing when the mapping returns null, so an attribute the
        // defaults lack gives null and is tried again on the next call.
        return ((IAttributeContainer)this).getCustom().computeIfAbsent(attribute, (key) -> {
            AttributeInstance instanceInit = ((IAttributeContainer)this).getDefaultAttributes().createInstance(this::updateTrackedStatus, key);
            if (instanceInit == null) {
                return null;
            } else {
                AttributeInstance instance = new EntityReferencedEntityAttributeInstance(instanceInit.getAttribute(), ((IEntityAttributeInstance)instanceInit).getUpdateCallback(), this.entity);
                // Copies the default instance's state into the wrapper before it is stored.
                instance.replaceFrom(instanceInit);
                return instance;
            }
        });
    }

    /**
     * Serves as the instances' update callback; only client-syncable attributes also join the sync
     * set.
     */
    public void updateTrackedStatus(AttributeInstance instance) {
        this.getAttributesToUpdate().add(instance);
        if (instance.getAttribute().value().isClientSyncable()) {
            this.getAttributesToSync().add(instance);
        }

    }

}

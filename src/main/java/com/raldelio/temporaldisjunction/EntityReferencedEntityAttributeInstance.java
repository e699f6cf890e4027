/*
 * An attribute instance tied to an entity that, on the server side, records each base-value change
 * and each modifier addition or removal as a memory for RewindEngine. Every override records first
 * and then calls the superclass, so the old base value and the modifier being removed can still be
 * read. Nothing is recorded on the client, without an entity, or while the entity stands in a
 * field that is rewinding.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.IEntityAttributeInstance;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class EntityReferencedEntityAttributeInstance extends AttributeInstance {
    private final Entity entity;

    public EntityReferencedEntityAttributeInstance(Holder<Attribute> type, Consumer<AttributeInstance> updateCallback, Entity entity) {
        super(type, updateCallback);
        this.entity = entity;
    }

    public Entity getEntity() {
        return this.entity;
    }

    @Override
    public void setBaseValue(double baseValue) {
        // The old base value is recorded before super replaces it, even when the new value is
        // equal.
        if (this.entity != null && !this.entity.level().isClientSide()) {
            double oldBaseValue = ((IEntityAttributeInstance)this).getBaseValue();
            this.rememberAttributeUpdate("setbasevalue", oldBaseValue);
        }

        super.setBaseValue(baseValue);
    }

    @Override
    public void addPermanentModifier(AttributeModifier modifier) {
        this.rememberModifierUpdate("add", modifier);
        super.addPermanentModifier(modifier);
    }

    @Override
    public void addTransientModifier(AttributeModifier modifier) {
        this.rememberModifierUpdate("add", modifier);
        super.addTransientModifier(modifier);
    }

    /**
     * Removal by modifier also goes through here, so every removal is recorded once.
     */
    @Override
    public boolean removeModifier(Identifier id) {
        AttributeModifier modifier = this.getModifier(id);
        if (modifier != null && this.entity != null && !this.entity.level().isClientSide()) {
            // The modifier is fetched before super removes it; whether it sits in the persistent
            // map decides the persistent or temporary tag.
            String updateType = ((IEntityAttributeInstance)this).getPersistentModifiers().containsValue(modifier) ? "removePersistent" : "removeTemporary";
            this.rememberAttributeUpdate(updateType, modifier);
        }

        return super.removeModifier(id);
    }

    private void rememberModifierUpdate(String updateType, AttributeModifier modifier) {
        if (this.entity != null && !this.entity.level().isClientSide()) {
            this.rememberAttributeUpdate(updateType, modifier);
        }

    }

    private void rememberAttributeUpdate(String updateType, Object value) {
        // Finds the field containing the entity's position in its dimension. Outside any field the
        // memory is stamped with the world's game time; inside a field that is not rewinding, with
        // the field's own time; inside a rewinding field nothing is stored. Callers check entity
        // for null first, since this method dereferences it.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.entity.position(), this.entity.level().dimension().identifier().toString());
        if (region == null || !region.isRewind) {
            long time = region == null ? this.entity.level().getGameTime() : region.time;
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_ATTRIBUTE_UPDATE, this.entity.level().dimension(), this.entity.position(), this.entity.getUUID(), this.getAttribute(), updateType, value);
            RewindEngine.remember(this.entity.level().dimension().identifier().toString(), time, memory);
        }
    }

}

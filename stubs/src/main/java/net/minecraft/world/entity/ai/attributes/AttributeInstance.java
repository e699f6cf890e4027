// Stand-in for Minecraft's AttributeInstance: only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import com.raldelio.temporaldisjunction.mixin.IEntityAttributeInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

// Implements the mod's pure accessor IEntityAttributeInstance, as the host's Mixin adds it.
public class AttributeInstance implements IEntityAttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new HashMap<>();
    private final Map<Identifier, AttributeModifier> permanentModifiers = new HashMap<>();
    private double baseValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
    }

    public Holder<Attribute> getAttribute() { return attribute; }

    @Override
    public Consumer<AttributeInstance> getUpdateCallback() { return onDirty; }

    @Override
    public Map<Identifier, AttributeModifier> getPersistentModifiers() { return permanentModifiers; }

    @Override
    public double getBaseValue() { return baseValue; }

    @Override
    public Holder<Attribute> getType() { return attribute; }

    public AttributeModifier getModifier(Identifier id) {
        return modifiers.get(id);
    }

    /**
     * Here the dirty callback runs even when the value is unchanged; the game skips an equal
     * value.
     */
    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
        onDirty.accept(this);
    }

    /**
     * Here a modifier whose id is already present is overwritten; the game throws
     * IllegalArgumentException for a duplicate id.
     */
    public void addTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        onDirty.accept(this);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanentModifiers.put(modifier.id(), modifier);
    }

    // Takes the other instance's base value and modifiers.
    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanentModifiers.clear();
        permanentModifiers.putAll(other.permanentModifiers);
        onDirty.accept(this);
    }

    public void removeModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
    }

    public boolean removeModifier(Identifier id) {
        permanentModifiers.remove(id);
        boolean removed = modifiers.remove(id) != null;
        if (removed) onDirty.accept(this);
        return removed;
    }
}

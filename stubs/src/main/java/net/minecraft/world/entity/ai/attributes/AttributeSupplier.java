// Stand-in for Minecraft's AttributeSupplier: only what this mod calls; it holds no defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        // Always null here, where the game builds an instance.
        return null;
    }
}

// Stand-in for Minecraft's AttributeMap: only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.Set;

public class AttributeMap {
    private final Set<AttributeInstance> attributesToSync = new HashSet<>();
    private final Set<AttributeInstance> attributesToUpdate = new HashSet<>();

    public AttributeMap(AttributeSupplier supplier) {
    }

    public Set<AttributeInstance> getAttributesToSync() {
        return attributesToSync;
    }

    public Set<AttributeInstance> getAttributesToUpdate() {
        return attributesToUpdate;
    }

    /**
     * Copies nothing here; the game copies each attribute's values from other.
     */
    public void assignAllValues(AttributeMap other) {
    }
}

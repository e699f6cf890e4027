// Stand-in for Minecraft's DefaultAttributes: only what this mod calls; no entity type has defaults here.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return null;
    }
}

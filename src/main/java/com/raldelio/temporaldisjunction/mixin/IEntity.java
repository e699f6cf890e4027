/*
 * Accessor interface for Entity that exposes synced data keys and lets code set the removal reason
 * directly. Each static method body is a placeholder that Mixin replaces with a read of the
 * matching static field.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Entity.class)
public interface IEntity {

    @Accessor("DATA_POSE")
    public static EntityDataAccessor<Pose> getDATA_POSE() {
        return null;
    }

    /**
     * Writes the field directly, bypassing any logic that normally runs when an entity is removed.
     */
    @Accessor("removalReason")
    public void setRemovalReason(Entity.RemovalReason reason);

    @Accessor("DATA_NO_GRAVITY")
    public static EntityDataAccessor<Boolean> getDATA_NO_GRAVITY() { return null; }

    @Accessor("DATA_TICKS_FROZEN")
    public static EntityDataAccessor<Integer> getDATA_TICKS_FROZEN() {
        return null;
    }
}

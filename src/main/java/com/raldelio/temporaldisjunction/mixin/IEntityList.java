/*
 * Lets code read the private active map of an EntityTickList, an Int2ObjectMap from int keys to
 * entities.
 */
package com.raldelio.temporaldisjunction.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTickList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntityTickList.class)
public interface IEntityList {

    /**
     * Named getEntities here, though the field it reads is active.
     */
    @Accessor("active")
    Int2ObjectMap<Entity> getEntities();

}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.storage.ServerLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerLevel.class)
public interface IServerWorld {
    /**
     * Exposes the private serverLevelData, which holds the world properties.
     */
    @Accessor("serverLevelData")
    ServerLevelData getWorldProperties();

    /**
     * Returns the EntityTickList held in entityTickList. Its entity map can be reached through
     * IEntityList.
     */
    @Accessor("entityTickList")
    EntityTickList getEntityList();
}

/*
 * Reads the private gossips map of GossipContainer; the map is declared raw, so callers must cast
 * its keys and values.
 */
package com.raldelio.temporaldisjunction.mixin;

import java.util.Map;

import net.minecraft.world.entity.ai.gossip.GossipContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GossipContainer.class)
public interface IVillagerGossips {
    @Accessor("gossips")
    Map getEntityReputation();
}

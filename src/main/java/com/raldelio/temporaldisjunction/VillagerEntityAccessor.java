/*
 * Single-method interface for replacing an object's villager gossip container.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.world.entity.ai.gossip.GossipContainer;

public interface VillagerEntityAccessor {
    void setGossip(GossipContainer gossip);
}

/*
 * Immutable record of one captured level event: its random unique id, dimension, block position,
 * event id and data, its global flag, and the timeline time it was filed under.
 */
package com.raldelio.temporaldisjunction.sound;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record RewindLevelEvent(
        UUID eventId,
        ResourceKey<Level> dimension,
        BlockPos position,
        int levelEventId,
        int data,
        boolean global,
        long regionTime
) {}

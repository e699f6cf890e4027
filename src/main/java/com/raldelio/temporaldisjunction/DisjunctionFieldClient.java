/*
 * Extends the field with the timing state the client keeps per region, namely a render timer, a
 * tick accumulator, a synced time of day with the wall-clock moment of the sync, and a sound tick
 * counter.
 */
package com.raldelio.temporaldisjunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.DeltaTracker;
import net.minecraft.world.phys.Vec3;

@Environment(EnvType.CLIENT)
public class DisjunctionFieldClient extends DisjunctionField{

    public DeltaTracker.Timer renderTickCounter;

    public double clientTickAccumulator;

    public long syncedTimeOfDay;

    public long clockSyncMillis;

    //SOUND TIMING
    public int soundTicks;

    public DisjunctionFieldClient(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String dimension, boolean isClient)
    {
        super(lowerBounds, upperBounds, timeMultiplier, dimension, isClient);
    }
}

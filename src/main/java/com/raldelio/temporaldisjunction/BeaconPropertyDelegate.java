/*
 * Container data that can also report the block position it belongs to.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ContainerData;

public interface BeaconPropertyDelegate extends ContainerData {
    public BlockPos getBlockPos();
}

/*
 * Accessor that exposes the private container data a beacon menu uses to sync its state.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.ContainerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BeaconMenu.class)
public interface IBeaconMenu {

    @Accessor("beaconData")
    public ContainerData getBeaconData();
}

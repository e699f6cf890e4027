/*
 * Exposes BeaconMenu's private `beaconData` container through a generated accessor so other code
 * can read it.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.ContainerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BeaconMenu.class)
public interface BeaconMenuAccessor
{
	@Accessor("beaconData") ContainerData temporaldisjunction$getBeaconData();
}

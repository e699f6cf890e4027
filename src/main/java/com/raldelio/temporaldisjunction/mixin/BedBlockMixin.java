package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.level.block.BedBlock;

import org.spongepowered.asm.mixin.Mixin;

/**
 * This mixin declares no members, so it changes nothing in BedBlock.
 */
@Mixin(BedBlock.class)
public abstract class BedBlockMixin {
}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_2244;

import org.spongepowered.asm.mixin.Mixin;

/**
 * This mixin declares no members, so it changes nothing in class_2244.
 */
@Mixin(class_2244.class)
public abstract class BedBlockMixin {
}

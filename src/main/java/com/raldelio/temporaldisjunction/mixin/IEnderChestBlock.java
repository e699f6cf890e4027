/*
 * Static accessor for the ender chest's container title component.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.EnderChestBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EnderChestBlock.class)
public interface IEnderChestBlock {
    @Accessor("CONTAINER_TITLE")
    public static Component getCONTAINER_NAME() {
        // Mixin replaces this body; the null is only a placeholder needed to compile a static
        // interface method.
        return null;
    }
}

/*
 * Invokes the creative screen's private selectTab method; calls through it still reach the
 * selectTab hook in CreativeInventoryScreenMixin, which reports the tab to the server.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CreativeModeInventoryScreen.class)
public interface ICreativeInventoryScreen {
    @Invoker("selectTab")
    void invokeSetSelectedTab(CreativeModeTab itemGroup);
}

// Stand-in for Minecraft's CreativeModeInventoryScreen: a screen with no widgets here; tab selection is not modelled.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeInventoryScreen extends Screen {
	public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet enabledFeatures, boolean displayOperatorCreativeTab) {
		super(Component.empty());
	}
}

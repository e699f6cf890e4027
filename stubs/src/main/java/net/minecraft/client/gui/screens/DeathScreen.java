// Stand-in for Minecraft's DeathScreen: a screen with no widgets here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
	public DeathScreen(Component causeOfDeath, boolean hardcore, LocalPlayer player) {
		super(causeOfDeath);
	}
}

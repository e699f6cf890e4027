// Stand-in for Minecraft's Gui (the in-game HUD): only a mixin target here.
package net.minecraft.client.gui;

public class Gui {
}

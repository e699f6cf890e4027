// Stand-in for Minecraft's LoadingOverlay: only a mixin target here.
package net.minecraft.client.gui.screens;

public class LoadingOverlay {
}

// Stand-in for Minecraft's JigsawBlockEditScreen: only a mixin target here (its accessor declares what it reads).
package net.minecraft.client.gui.screens.inventory;

public class JigsawBlockEditScreen {
}

// Stand-in for Minecraft's Font: no glyphs are loaded, so text measures 0 wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
	public int width(FormattedText text) {
		return 0;
	}
}

// Stand-in for Minecraft's FormattedText: only a type here (what Font measures); Component extends it.
package net.minecraft.network.chat;

public interface FormattedText {
}

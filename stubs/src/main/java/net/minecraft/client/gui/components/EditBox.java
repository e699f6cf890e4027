// Stand-in for Minecraft's EditBox: keeps its text within its maximum length and tells its responder of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	/**
	 * Unlimited here by default; Minecraft's EditBox starts at 32.
	 */
	private int maxLength = Integer.MAX_VALUE;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) {
			value = value.substring(0, maxLength);
			onValueChange();
		}
	}

	// Typed or set text: cut to the maximum length, then reported to the responder.
	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		onValueChange();
	}

	public String getValue() {
		return value;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	private void onValueChange() {
		if (responder != null) {
			responder.accept(value);
		}
	}
}

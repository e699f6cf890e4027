// Stand-in for Minecraft's AbstractWidget: keeps its label, place, size and state; draws nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public boolean active = true;
	public boolean visible = true;
	private int x;
	private int y;
	private final int width;
	private final int height;
	private Component message;
	private boolean focused;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	// Keys are not modelled for widgets: none is consumed, so the screen gets every key.
	public boolean keyPressed(KeyEvent event) {
		return false;
	}
}

// Stand-in for Minecraft's AbstractWidget: keeps its label and state; draws nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public boolean active = true;
	public boolean visible = true;
	private Component message;

	/**
	 * Drops the position and size, which the game's widget keeps.
	 */
	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public void setX(int x) {
	}

	public void setY(int y) {
	}

	public void setFocused(boolean focused) {
	}

	// Keys are not modelled for widgets: none is consumed, so the screen gets every key.
	public boolean keyPressed(KeyEvent event) {
		return false;
	}
}

// Stand-in for Minecraft's Screen: keeps its title, size, widgets and focus; passes keys to the focused widget; draws nothing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	private final List<AbstractWidget> children = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	// What the game calls when the screen is shown: takes the client and the size, then builds the widgets.
	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		// The height is dropped here; Minecraft's Screen keeps it as well.
		this.width = width;
		rebuildWidgets();
	}

	protected void init() {
	}

	// A new size rebuilds the widgets through init().
	public void resize(int width, int height) {
		this.width = width;
		rebuildWidgets();
	}

	private void rebuildWidgets() {
		children.clear();
		focused = null;
		init();
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	// The widgets in the order they were added.
	public List<AbstractWidget> children() {
		return Collections.unmodifiableList(children);
	}

	protected void setInitialFocus(AbstractWidget widget) {
		if (focused != null) {
			focused.setFocused(false);
		}
		focused = widget;
		widget.setFocused(true);
	}

	// Escape (256) closes the screen; any other key goes to the focused widget.
	public boolean keyPressed(KeyEvent event) {
		if (event.key() == 256) {
			onClose();
			return true;
		}
		return focused != null && focused.keyPressed(event);
	}

	/**
	 * Always false here; Minecraft passes the scroll to the widget under the pointer.
	 */
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
	}
}

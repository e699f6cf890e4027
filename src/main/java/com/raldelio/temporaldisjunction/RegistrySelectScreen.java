/*
 * A client screen for picking one identifier from a list, filtered by a case-insensitive substring
 * typed in the text box. init creates a fixed pool of eight row buttons. updateButtons relabels
 * and repositions them from the filtered list and the scroll offset whenever the filter text or
 * the scroll changes. Clicking a row parses its label back into an identifier, passes its string
 * to the callback and returns to the parent screen. Done, Cancel and the two accepted keys return
 * to the parent without making a selection.
 */
package com.raldelio.temporaldisjunction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

@Environment(EnvType.CLIENT)
public class RegistrySelectScreen extends Screen {
    private static final int ROW_HEIGHT = 20;
    private static final int VISIBLE_ROWS = 8;

    private final Screen parent;
    private final List<Identifier> allEntries;
    /**
     * Receives the chosen identifier as a string; only the row buttons call it, never done or
     * cancel.
     */
    private final Consumer<String> onSelect;

    private final List<Button> entryButtons = new ArrayList<>();
    /**
     * The entries matching the current filter. It starts as the full list and updateFilter
     * rebuilds it.
     */
    private final List<Identifier> filtered = new ArrayList<>();
    /**
     * Index into filtered of the top visible row. It is kept within 0 to max(0, filtered.size() -
     * 8).
     */
    private int scrollOffset = 0;
    private EditBox filterField;

    public RegistrySelectScreen(Screen parent, List<Identifier> allEntries, Consumer<String> onSelect) {
        super(Component.translatable("screen.temporaldisjunction.registry_select"));
        this.parent = parent;
        this.allEntries = allEntries;
        this.onSelect = onSelect;
        this.filtered.addAll(allEntries);
    }

    @Override
    public boolean keyPressed(KeyEvent input)
    {
        // The base screen and focused widgets see the key first; only keys they leave unhandled
        // reach the check below.
        if (super.keyPressed(input))
        {
            return true;
        }
        else
        {
            // Only these two key codes close the screen, via done(); every other unhandled key
            // returns false.
            if (input.key() != 257 && input.key() != 335)
            {
                return false;
            }
            else
            {
                this.done();
                return true;
            }
        }
    }

    @Override
    protected void init() {
        // The buttons sit at a fixed y of 220, just below the list rows, which end at 60 + 8*20 = 220.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> done())
                .bounds(width / 2 - 4 - 150, 220, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> cancel())
                .bounds(width / 2 + 4, 220, 150, 20).build());

        filterField = new EditBox(this.font, width / 2 - 150, 30, 300, 20, Component.empty());
        filterField.setMaxLength(256);
        filterField.setResponder(this::updateFilter);
        addRenderableWidget(filterField);

        // create visible entry buttons; a resize runs init again, so the old ones go first
        entryButtons.clear();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            // A row holds no index, so the chosen entry is read back from the button's label,
            // which updateButtons keeps in step with filtered. If the label does not parse, the
            // click still returns to the parent without calling onSelect.
            Button btn = addRenderableWidget(Button.builder(Component.empty(), b -> {
                Identifier id = Identifier.tryParse(b.getMessage().getString());
                if (id != null) {
                    onSelect.accept(id.toString());
                }
                minecraft.setScreen(parent);
            }).bounds(0, 0, 300, 20).build());
            entryButtons.add(btn);
        }

        updateButtons();
        setInitialFocus(this.filterField);
    }


    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float delta) {
        // The title is added before super adds the widgets.
        gg.centeredText(font, title, width / 2, 10, -1);
        super.extractRenderState(gg, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double h, double v) {
        // With 20 matches, maxScroll is 12. A positive vertical delta moves up one row, a negative
        // one moves down one, and 0 changes nothing; the event is reported as handled either way.
        int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
        if (v > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (v < 0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        }
        updateButtons();
        return true;
    }

    private void updateFilter(String value) {
        filtered.clear();
        if (value == null || value.isBlank()) {
            filtered.addAll(allEntries);
        } else {
            String lower = value.toLowerCase();
            for (Identifier id : allEntries) {
                if (id.toString().toLowerCase().contains(lower)) {
                    filtered.add(id);
                }
            }
        }
        // A narrower filter can leave the offset past the end: an offset of 10 with 5 matches
        // clamps to max(0, 5 - 8) = 0.
        scrollOffset = Mth.clamp(scrollOffset, 0, Math.max(0, filtered.size() - VISIBLE_ROWS));
        updateButtons();
    }

    /**
     * Rows whose index falls past the filtered list are hidden and made inactive so they cannot be
     * clicked. Visible rows are 300 px wide, centred, and placed 20 px apart starting at y 60.
     */
    private void updateButtons() {
        int startY = 60;
        for (int i = 0; i < entryButtons.size(); i++) {
            Button b = entryButtons.get(i);
            int idx = scrollOffset + i;
            if (idx >= 0 && idx < filtered.size()) {
                Identifier id = filtered.get(idx);
                b.setMessage(Component.literal(id.toString()));
                b.setX(width / 2 - 150);
                b.setY(startY + i * ROW_HEIGHT);
                b.visible = true;
                b.active = true;
            } else {
                b.visible = false;
                b.active = false;
            }
        }
    }

    private void done() {
        minecraft.setScreen(parent);
    }

    private void cancel() {
        minecraft.setScreen(parent);
    }


}

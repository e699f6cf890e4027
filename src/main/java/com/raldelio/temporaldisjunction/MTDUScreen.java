/*
 * Client-side dialog for editing the item's field settings: time multiplier, offset, size, mirror,
 * rotation and bounding-box visibility. The constructor receives the current values and the
 * enchantment limits, and init builds widgets seeded from those fields. Mirror, rotation and
 * visibility buttons write their fields at once. The text boxes are read only by persistInputs, on
 * resize and on confirm. Confirming, by Done or by the listed key codes, writes everything onto
 * the stack, sends it with the slot in MTDUSyncC2SPacket and closes the screen. Cancel closes
 * without writing or sending. The limits appear only in the labels; range checks happen in
 * MTDUItem.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.packets.MTDUSyncC2SPacket;

import io.netty.buffer.Unpooled;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

@Environment(EnvType.CLIENT)
public class MTDUScreen extends Screen {
    private Mirror mirror;
    private Rotation rotation;
    private boolean showBoundingBox;
    private CycleButton<Mirror> buttonMirror;
    private CycleButton<Boolean> buttonShowBoundingBox;
    private Button buttonRotate0;
    private Button buttonRotate90;
    private Button buttonRotate180;
    private Button buttonRotate270;
    private EditBox inputTimeMultiplier;
    private EditBox inputPosX;
    private EditBox inputPosY;
    private EditBox inputPosZ;
    private EditBox inputSizeX;
    private EditBox inputSizeY;
    private EditBox inputSizeZ;
    /**
     * At least one and at most four decimals. For example, 1 is shown as "1.0" and 0.333333 as
     * "0.3333".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0###");
    private final float minTimeMultiplier;
    private final float maxTimeMultiplier;
    private float timeMultiplier;
    private final float maxFieldSize;
    private BlockPos offset;
    private BlockPos size;
    /**
     * Identifies the inventory slot to the server in the sync packet.
     */
    private final int slot;
    private final ItemStack stack;

    public MTDUScreen(int slot, float minTimeMultiplier, float maxTimeMultiplier, float timeMultiplier, float maxFieldSize, Mirror mirror, Rotation rotation, boolean showBoundingBox, BlockPos size, BlockPos offset, ItemStack stack) {
        super(Component.translatable("screen.temporaldisjunction.mtdu"));
        // Locale.ROOT keeps '.' as the decimal separator so Float.parseFloat can read the text
        // back. A comma separator would fail parsing and fall back to 1.
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
        this.minTimeMultiplier = minTimeMultiplier;
        this.maxTimeMultiplier = maxTimeMultiplier;
        this.timeMultiplier = timeMultiplier;
        this.maxFieldSize = maxFieldSize;
        this.mirror = mirror;
        this.rotation = rotation;
        this.showBoundingBox = showBoundingBox;
        this.size = size;
        this.offset = offset;
        this.slot = slot;
        this.stack = stack;
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // The superclass handles the key first, including keys for focused widgets. Only unhandled
        // presses of these two codes confirm the dialog.
        if (super.keyPressed(input))
            return true;
        else if (input.key() == 257 || input.key() == 335) {
            done();
            return true;
        } else
            return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
        // The labels are drawn before the widgets. Their arguments show the allowed multiplier
        // range and the maximum field size.
        extractor.centeredText(font, title, width / 2, 10, -1);
        extractor.text(font, Component.translatable("screen.temporaldisjunction.time_multiplier_label", minTimeMultiplier, maxTimeMultiplier), width / 2 - 153, 30, -1);
        extractor.text(font, Component.translatable("screen.temporaldisjunction.position_label"), width / 2 - 153, 70, -1);
        extractor.text(font, Component.translatable("screen.temporaldisjunction.size_label", maxFieldSize), width / 2 - 153, 110, -1);
        Component boundingBoxLabel = Component.translatable("screen.temporaldisjunction.bb_label");
        // Right-aligns the label so it ends at width/2 + 154.
        extractor.text(font, boundingBoxLabel, width / 2 + 154 - font.width(boundingBoxLabel), 70, -1);
        super.extractRenderState(extractor, mouseX, mouseY, delta);
    }

    @Override
    public void resize(int width, int height) {
        // Resizing runs init again, which rebuilds the text boxes from the fields. Saving the
        // typed text first keeps it from being lost.
        persistInputs();
        super.resize(width, height);
    }

    /**
     * Always returns true, so done always closes the screen.
     */
    private boolean updateMTDU() {
        persistInputs();

        // The stack is changed in place so the client copy matches what is sent.
        stack.set(ModComponents.OFFSET, ModUtils.toString(offset));
        stack.set(ModComponents.SIZE, ModUtils.toString(size));
        stack.set(ModComponents.TIME_MULTIPLIER, timeMultiplier);
        stack.set(ModComponents.MIRROR, mirror.name());
        stack.set(ModComponents.ROTATION, rotation.name());
        stack.set(ModComponents.SHOW_BOUNDING_BOX, showBoundingBox);

        // The receiver must read the fields in this same order: slot, offset, size, multiplier,
        // mirror, rotation, visibility.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(slot);
        buf.writeBlockPos(offset);
        buf.writeBlockPos(size);
        buf.writeFloat(timeMultiplier);
        buf.writeEnum(mirror);
        buf.writeEnum(rotation);
        buf.writeBoolean(showBoundingBox);

        ClientPlayNetworking.send(new MTDUSyncC2SPacket(buf));

        return true;
    }

    /**
     * Text that does not parse falls back to 1. For example, "" or "abc" gives 1.0.
     */
    private float parseFloat(String string) {
        try {
            return Float.parseFloat(string);
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    /**
     * Text that does not parse falls back to 0. For example, "", "3.5" and out-of-range
     * "99999999999" all give 0.
     */
    private int parseInt(String string) {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void persistInputs() {
        // Before init the text boxes are null, so the constructor values are kept.
        if (inputTimeMultiplier == null)
            return;

        timeMultiplier = parseFloat(inputTimeMultiplier.getValue());
        offset = new BlockPos(parseInt(inputPosX.getValue()), parseInt(inputPosY.getValue()), parseInt(inputPosZ.getValue()));
        size = new BlockPos(parseInt(inputSizeX.getValue()), parseInt(inputSizeY.getValue()), parseInt(inputSizeZ.getValue()));
    }

    private void done() {
        if (this.updateMTDU()) {
            this.minecraft.setScreen(null);
        }
    }

    private void cancel() {
        this.minecraft.setScreen(null);
    }

    /**
     * Disables the button of the chosen rotation so it reads as selected. The other three stay
     * clickable.
     */
    private void updateRotationButton() {
        this.buttonRotate0.active = this.rotation != Rotation.NONE;
        this.buttonRotate90.active = this.rotation != Rotation.CLOCKWISE_90;
        this.buttonRotate180.active = this.rotation != Rotation.CLOCKWISE_180;
        this.buttonRotate270.active = this.rotation != Rotation.COUNTERCLOCKWISE_90;
    }

    /**
     * Runs on open and on each resize, rebuilding every widget from the current field values.
     */
    protected void init() {
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, (button) -> {
            this.done();
        }).bounds(this.width / 2 - 4 - 150, 210, 150, 20).build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, (button) -> {
            this.cancel();
        }).bounds(this.width / 2 + 4, 210, 150, 20).build());
        // Cycles through all Mirror values, labelled by their symbol, and stores each choice in
        // the field.
        this.buttonMirror = this.addRenderableWidget(CycleButton.builder(Mirror::symbol, this.mirror).withValues(Mirror.values()).displayOnlyValue().create(this.width / 2 - 20, 185, 40, 20, Component.translatable("screen.temporaldisjunction.mirror_label"), (button, value) -> {
            this.mirror = value;
        }));
        this.buttonShowBoundingBox = this.addRenderableWidget(CycleButton.onOffBuilder(showBoundingBox).displayOnlyValue().create(this.width / 2 + 104, 80, 50, 20, Component.translatable("screen.temporaldisjunction.bb_label"), (button, value) -> {
            this.showBoundingBox = value;
        }));
        this.buttonRotate0 = this.addRenderableWidget(Button.builder(Component.literal("0"), (button) -> {
            this.rotation = Rotation.NONE;
            this.updateRotationButton();
        }).bounds(this.width / 2 - 102, 185, 40, 20).build());
        this.buttonRotate90 = this.addRenderableWidget(Button.builder(Component.literal("90"), (button) -> {
            this.rotation = Rotation.CLOCKWISE_90;
            this.updateRotationButton();
        }).bounds(this.width / 2 - 61, 185, 40, 20).build());
        this.buttonRotate180 = this.addRenderableWidget(Button.builder(Component.literal("180"), (button) -> {
            this.rotation = Rotation.CLOCKWISE_180;
            this.updateRotationButton();
        }).bounds(this.width / 2 + 21, 185, 40, 20).build());
        this.buttonRotate270 = this.addRenderableWidget(Button.builder(Component.literal("270"), (button) -> {
            this.rotation = Rotation.COUNTERCLOCKWISE_90;
            this.updateRotationButton();
        }).bounds(this.width / 2 + 62, 185, 40, 20).build());
        // The returned boxes are kept in fields because persistInputs reads them later.
        this.inputTimeMultiplier = this.addTextBox(this.width / 2 - 152, 40, 300, Component.translatable("screen.temporaldisjunction.time_multiplier_only_label"), this.decimalFormat.format(timeMultiplier));
        this.inputPosX = this.addTextBox(this.width / 2 - 152, 80, 80, Component.translatable("structure_block.position.x"), Integer.toString(this.offset.getX()));
        this.inputPosY = this.addTextBox(this.width / 2 - 72, 80, 80, Component.translatable("structure_block.position.y"), Integer.toString(this.offset.getY()));
        this.inputPosZ = this.addTextBox(this.width / 2 + 8, 80, 80, Component.translatable("structure_block.position.z"), Integer.toString(this.offset.getZ()));
        this.inputSizeX = this.addTextBox(this.width / 2 - 152, 120, 80, Component.translatable("structure_block.size.x"), Integer.toString(this.size.getX()));
        this.inputSizeY = this.addTextBox(this.width / 2 -72, 120, 80, Component.translatable("structure_block.size.y"), Integer.toString(this.size.getY()));
        this.inputSizeZ = this.addTextBox(this.width / 2 + 8, 120, 80, Component.translatable("structure_block.size.z"), Integer.toString(this.size.getZ()));

        // Sets the rotation buttons' state for the initial rotation, since no rotation callback
        // has run yet.
        this.updateRotationButton();
        this.setInitialFocus(this.inputTimeMultiplier);
    }

    private EditBox addTextBox(int x, int y, int width, Component label, String value) {
        EditBox editBox = new EditBox(this.font, x, y, width, 20, label);
        // Each box accepts at most 50 characters.
        editBox.setMaxLength(50);
        editBox.setValue(value);
        return this.addRenderableWidget(editBox);
    }
}

/*
 * Lets the player edit a temporal disjunction unit's settings on the client: a time multiplier,
 * the field's position and size, a mirror, a rotation and a bounding-box toggle. The toggle and
 * the rotation buttons write to the block entity at once. The text boxes are copied into it only
 * by persistInputs, which runs before each packet and before each resize. Settings reach the
 * server in a structure-block update packet, sent when the screen first opens and again on Done or
 * Enter. init runs both on open and on every resize, and the resizing flag tells the two apart.
 */
package com.raldelio.temporaldisjunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetStructureBlockPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.StructureBlockEntity;

@Environment(EnvType.CLIENT)
public class TemporalDisjunctionUnitScreen extends Screen {
   /**
    * Snapshot of mirror, rotation and bounding-box state taken on first open; cancel() writes
    * these three back to the entity.
    */
   private Mirror mirror;
   private final TemporalDisjunctionUnitBlockEntity blockEntity;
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
   private final Player user;
   /**
    * True only while super.resize() runs, so init() can tell a rebuild from a first open.
    */
   private boolean resizing;

   public TemporalDisjunctionUnitScreen(TemporalDisjunctionUnitBlockEntity blockEntity, Player user) {
     super(Component.translatable("item.temporaldisjunction.temporal_disjunction_unit"));
      this.blockEntity = blockEntity;
      this.user = user;
   }

   public boolean keyPressed(KeyEvent input) {
      // Widgets see the key first, so a focused control that consumes it keeps the screen open;
      // otherwise only the two checked key codes confirm through done().
      if (super.keyPressed(input)) {
         return true;
      } else if (input.key() != 257 && input.key() != 335) {
         return false;
      } else {
         this.done();
         return true;
      }
   }

   public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float delta) {
      extractor.centeredText(this.font, this.title, this.width / 2, 10, -1);
      // Labels are drawn before super renders the widgets, and the limits they show are read from
      // the block entity on every frame; color -1 has all ARGB bits set, which is opaque white.
      extractor.text(this.font, Component.translatable("screen.temporaldisjunction.time_multiplier_label", blockEntity.minTimeMultiplier, blockEntity.maxTimeMultiplier), this.width / 2 - 153, 30, -1);
      extractor.text(this.font, Component.translatable("screen.temporaldisjunction.position_label"), this.width / 2 - 153, 70, -1);
      extractor.text(this.font, Component.translatable("screen.temporaldisjunction.size_label", blockEntity.maxFieldSize), this.width / 2 - 153, 110, -1);
      Component component = Component.translatable("screen.temporaldisjunction.bb_label");
      // Right-aligns the label to center + 154 by subtracting its text width, so a label 50 pixels
      // wide starts at center + 104, which is the toggle's own x and width.
      extractor.text(this.font, component, this.width / 2 + 154 - this.font.width(component), 70, -1);
      super.extractRenderState(extractor, mouseX, mouseY, delta);
   }

   /**
    * Text box values are written to the block entity before the resize, because resizing rebuilds
    * the widgets from that entity and would otherwise drop the edits. The rebuild keeps the values
    * cancel() restores and sends nothing.
    */
   public void resize(int width, int height) {
      this.persistInputs();
      this.resizing = true;
      super.resize(width, height);
      this.resizing = false;
   }

   private boolean updateStructureBlock(StructureBlockEntity.UpdateType updateType) {
      // Copies the boxes into the entity first, because the packet below reads position and size
      // from the entity's getters, not from the boxes.
      this.persistInputs();
      // With no connection the typed values are still stored on the entity, but no packet is sent.
      if (this.minecraft.getConnection() != null) {
         // The raw time-multiplier text goes in the structure-name slot. The entity's stored
         // position, size, mirror, rotation, bounding-box flag and integrity fill the matching
         // fields. The data string is "tdu@" followed by the player's UUID.
         this.minecraft.getConnection().send(new ServerboundSetStructureBlockPacket(this.blockEntity.getBlockPos(), updateType, this.blockEntity.getMode(), this.inputTimeMultiplier.getValue(), this.blockEntity.getStructurePos(), this.blockEntity.getStructureSize(), this.blockEntity.getMirror(), this.blockEntity.getRotation(), "tdu@"+user.getStringUUID(), false, false, false, this.blockEntity.getShowBoundingBox(), this.blockEntity.getIntegrity(), 12345L));
      }

      // Always true, so done() closes the screen even when nothing could be sent.
      return true;
   }

   private int parseInt(String string) {
      // Blank, non-numeric or out-of-range text such as "abc" or "3000000000" becomes 0 instead of
      // throwing.
      try {
         return Integer.parseInt(string);
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   private void done() {
      if (this.updateStructureBlock(StructureBlockEntity.UpdateType.UPDATE_DATA)) {
         this.minecraft.setScreen(null);
      }

   }

   /**
    * Restores only the three snapshot values and closes without sending a packet; position, size
    * and the multiplier text are not reverted here.
    */
   private void cancel() {
      this.blockEntity.setMirror(this.mirror);
      this.blockEntity.setRotation(this.rotation);
      this.blockEntity.setShowBoundingBox(this.showBoundingBox);
      this.minecraft.setScreen(null);
   }

   /**
    * Disables only the button that matches the entity's current rotation, leaving the other three
    * clickable; it must run after all four buttons exist.
    */
   private void updateRotationButton() {
      this.buttonRotate0.active = this.blockEntity.getRotation() != Rotation.NONE;
      this.buttonRotate90.active = this.blockEntity.getRotation() != Rotation.CLOCKWISE_90;
      this.buttonRotate180.active = this.blockEntity.getRotation() != Rotation.CLOCKWISE_180;
      this.buttonRotate270.active = this.blockEntity.getRotation() != Rotation.COUNTERCLOCKWISE_90;
   }

   private void updateTimeMultiplier() {
      // Keeps the text after the last colon, so "a:2" shows as "2"; a name with no colon shows in
      // full, because lastIndexOf gives -1 and the substring starts at 0.
      String timeMultiplier = this.blockEntity.getStructureName();
      this.inputTimeMultiplier.setValue(timeMultiplier.substring(timeMultiplier.lastIndexOf(":") + 1));
   }

   protected void init() {
      this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, (button) -> {
         this.done();
      }).bounds(this.width / 2 - 4 - 150, 210, 150, 20).build());
      this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, (button) -> {
         this.cancel();
      }).bounds(this.width / 2 + 4, 210, 150, 20).build());
      // These values are captured when the screen opens, not on a resize, so cancel() can undo
      // changes the buttons make right away.
      if (!this.resizing) {
         this.mirror = this.blockEntity.getMirror();
         this.rotation = this.blockEntity.getRotation();
         this.showBoundingBox = this.blockEntity.getShowBoundingBox();
      }
      // Starts from the entity's current mirror, cycles through every Mirror value shown by its
      // symbol, and stores each choice on the entity at once.
      this.buttonMirror = this.addRenderableWidget(CycleButton.builder((mirror) -> {
         return mirror.symbol();
      }, this.blockEntity.getMirror()).withValues(Mirror.values()).displayOnlyValue().create(this.width / 2 - 20, 185, 40, 20, Component.translatable("screen.temporaldisjunction.mirror_label"), (button, value) -> {
         this.blockEntity.setMirror(value);
      }));
      this.buttonShowBoundingBox = this.addRenderableWidget(CycleButton.onOffBuilder(this.blockEntity.getShowBoundingBox()).displayOnlyValue().create(this.width / 2 + 104, 80, 50, 20, Component.translatable("screen.temporaldisjunction.bb_label"), (button, value) -> {
         this.blockEntity.setShowBoundingBox(value);
      }));
      // Each rotation button sets the entity's rotation at once and then refreshes which button is
      // disabled. Two 40-wide buttons sit on each side of the centered mirror button.
      this.buttonRotate0 = this.addRenderableWidget(Button.builder(Component.literal("0"), (button) -> {
         this.blockEntity.setRotation(Rotation.NONE);
         this.updateRotationButton();
      }).bounds(this.width / 2 - 102, 185, 40, 20).build());
      this.buttonRotate90 = this.addRenderableWidget(Button.builder(Component.literal("90"), (button) -> {
         this.blockEntity.setRotation(Rotation.CLOCKWISE_90);
         this.updateRotationButton();
      }).bounds(this.width / 2 - 61, 185, 40, 20).build());
      this.buttonRotate180 = this.addRenderableWidget(Button.builder(Component.literal("180"), (button) -> {
         this.blockEntity.setRotation(Rotation.CLOCKWISE_180);
         this.updateRotationButton();
      }).bounds(this.width / 2 + 21, 185, 40, 20).build());
      this.buttonRotate270 = this.addRenderableWidget(Button.builder(Component.literal("270"), (button) -> {
         this.blockEntity.setRotation(Rotation.COUNTERCLOCKWISE_90);
         this.updateRotationButton();
      }).bounds(this.width / 2 + 62, 185, 40, 20).build());
      BlockPos blockPos = this.blockEntity.getStructurePos();
      Vec3i vec3i = this.blockEntity.getStructureSize();
      // Created empty; updateTimeMultiplier() fills it from the stored name further down.
      this.inputTimeMultiplier = addTextBox(this.width / 2 - 152, 40, 300,  Component.translatable("screen.temporaldisjunction.time_multiplier_only_label"), "");
      this.inputPosX = this.addTextBox(this.width / 2 - 152, 80, 80,  Component.translatable("structure_block.position.x"), Integer.toString(blockPos.getX()));
      this.inputPosY = this.addTextBox(this.width / 2 - 72, 80, 80, Component.translatable("structure_block.position.y"), Integer.toString(blockPos.getY()));
      this.inputPosZ = this.addTextBox(this.width / 2 + 8, 80, 80, Component.translatable("structure_block.position.z"), Integer.toString(blockPos.getZ()));
      this.inputSizeX = this.addTextBox(this.width / 2 - 152, 120, 80, Component.translatable("structure_block.size.x"), Integer.toString(vec3i.getX()));
      this.inputSizeY = this.addTextBox(this.width / 2 - 72, 120, 80,  Component.translatable("structure_block.size.y"), Integer.toString(vec3i.getY()));
      this.inputSizeZ = this.addTextBox(this.width / 2 + 8, 120, 80, Component.translatable("structure_block.size.z"), Integer.toString(vec3i.getZ()));
      // Both refreshes touch widgets built above, so they must come after them.
      this.updateRotationButton();
      this.updateTimeMultiplier();
      this.setInitialFocus(this.inputTimeMultiplier);
      // On first open only, the freshly filled boxes are persisted and sent before the player
      // edits anything.
      if (!this.resizing) this.updateStructureBlock(StructureBlockEntity.UpdateType.UPDATE_DATA);
   }

   private EditBox addTextBox(int x, int y, int width, Component label, String value) {
      EditBox textField = new EditBox(this.font, x, y, width, 20, label);
      textField.setMaxLength(50);
      textField.setValue(value);
      return this.addRenderableWidget(textField);
   }

   private void persistInputs() {
      // Before the first init() the boxes are null, so a resize at that point stores nothing.
      if (this.inputTimeMultiplier == null) {
         return;
      }

      this.blockEntity.setStructureName(this.inputTimeMultiplier.getValue());
      // Each axis is parsed on its own, so bad text in one box stores 0 for that axis only.
      this.blockEntity.setStructurePos(new BlockPos(this.parseInt(this.inputPosX.getValue()), this.parseInt(this.inputPosY.getValue()), this.parseInt(this.inputPosZ.getValue())));
      this.blockEntity.setStructureSize(new Vec3i(parseInt(this.inputSizeX.getValue()), this.parseInt(this.inputSizeY.getValue()), this.parseInt(this.inputSizeZ.getValue())));
   }
}

/*
 * Lets a player open and close a time-altered field around their own position and keeps that field
 * in step with the item's settings while the item is carried. Using the item in the off hand
 * toggles the field. With no stored field id it checks the multiplier and box size against limits
 * taken from the stack's enchantments, creates the field through TemporalDisjunctionUnit and
 * stores its id on the stack. With an id it removes the field and clears the id. Every inventory
 * tick after that recomputes the box, compares it with values saved on the stack the tick before,
 * reports changes, and pushes an update only when something differed.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class MTDUItem extends Item {

    public MTDUItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        // Only the server side acts, and only for the off hand. The main hand and the client get
        // PASS, so other use behaviour is left alone.
        if (!world.isClientSide() && hand == InteractionHand.OFF_HAND) {
            ItemStack stack = user.getItemInHand(hand);

            // The stored id doubles as the toggle state: an empty string means no field is active.
            String fieldId = stack.getOrDefault(ModComponents.FIELD_ID, "");
            // Enum.valueOf throws IllegalArgumentException for a name that is not a constant. The
            // "NONE" fallbacks are valid for both Mirror and Rotation.
            Mirror mirror = Mirror.valueOf(stack.getOrDefault(ModComponents.MIRROR, "NONE"));
            Rotation rotation = Rotation.valueOf(stack.getOrDefault(ModComponents.ROTATION, "NONE"));
            BlockPos size = ModUtils.fromString(stack.getOrDefault(ModComponents.SIZE, "3@3@3"));
            BlockPos offset = ModUtils.fromString(stack.getOrDefault(ModComponents.OFFSET, "0@0@0"));

            // The limits come from this stack's enchantment levels, so the allowed multiplier
            // range and box size depend on how the item is enchanted.
            int fieldExtensionLevel = EnchantmentUtils.getLevel(stack, ModEnchantmentEffects.FIELD_EXTENSION);
            float maxFieldSize = EnchantmentUtils.getMaxFieldSize(fieldExtensionLevel);
            int temporalIntensityLevel = EnchantmentUtils.getLevel(stack, ModEnchantmentEffects.TEMPORAL_INTENSITY);
            float minTimeMultiplier = EnchantmentUtils.getMinMultiplier(temporalIntensityLevel);
            float maxTimeMultiplier = EnchantmentUtils.getMaxMultiplier(temporalIntensityLevel);
            float timeMultiplier = stack.getOrDefault(ModComponents.TIME_MULTIPLIER, 1f);
            boolean showBoundingBox = stack.getOrDefault(ModComponents.SHOW_BOUNDING_BOX, true);
            float effectiveTimeMultiplier = timeMultiplier;

            if (fieldId.isEmpty()) {
                // Both ends are inclusive. With min 0.5 and max 2, a multiplier of 2.0 passes and
                // 2.01 is rejected before any field is created.
                if (effectiveTimeMultiplier < minTimeMultiplier || effectiveTimeMultiplier > maxTimeMultiplier) {
                    ModUtils.playSound(world, ModSounds.ERROR_SOUND, user.blockPosition());
                    user.sendSystemMessage(Component.translatable("mtdu.invalidated_multiplier").withStyle(ChatFormatting.DARK_AQUA));
                    user.sendSystemMessage(Component.translatable("mtdu.tip_intensity").withStyle(ChatFormatting.AQUA));
                    return InteractionResult.FAIL;
                }

                Vec3[] bounds = calcBounds(user, offset, size, mirror, rotation);
                // calcBounds may return corners that are not min/max per axis after rotation. AABB
                // orders them, so the size checks below see true extents.
                AABB box = new AABB(bounds[0], bounds[1]);

                // Each axis is compared on its own against the same limit. A default 3x3x3 box
                // fails on all three axes if the limit is 2.5.
                if (box.getXsize() > maxFieldSize || box.getYsize() > maxFieldSize || box.getZsize() > maxFieldSize) {
                    ModUtils.playSound(world, ModSounds.ERROR_SOUND, user.blockPosition());
                    user.sendSystemMessage(Component.translatable("mtdu.invalidated_size").withStyle(ChatFormatting.DARK_AQUA));
                    user.sendSystemMessage(Component.translatable("mtdu.tip_extension").withStyle(ChatFormatting.AQUA));
                    return InteractionResult.FAIL;
                }

                // The dimension is passed as its identifier string, together with both corners,
                // the multiplier and the visibility flag.
                DisjunctionField field = TemporalDisjunctionUnit.encapsulateRegionServer(bounds[0], bounds[1], effectiveTimeMultiplier, world.dimension().identifier().toString(), showBoundingBox);
                field.deleteOnExit = true;
                // Storing the id makes the next use take the removal branch and makes
                // inventoryTick start tracking the field.
                stack.set(ModComponents.FIELD_ID, field.id);

                ModUtils.playSound(world, ModSounds.REGISTER_SOUND, user.blockPosition());
                user.sendSystemMessage(Component.translatable("mtdu.initialized", effectiveTimeMultiplier).withStyle(ChatFormatting.DARK_AQUA));
            } else {
                // The second use removes the field and clears the id, which stops inventoryTick
                // from updating it.
                ModUtils.playSound(world, ModSounds.ERROR_SOUND, user.blockPosition());
                user.sendSystemMessage(Component.translatable("mtdu.suspended").withStyle(ChatFormatting.DARK_AQUA));
                TemporalDisjunctionUnit.deEncapsulateRegionServer(fieldId);
                stack.set(ModComponents.FIELD_ID, "");
            }

            // Creation and removal both report SUCCESS_SERVER. Only the two validation failures
            // return FAIL.
            return InteractionResult.SUCCESS_SERVER;
        }

        return InteractionResult.PASS;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel world, Entity entity, @Nullable EquipmentSlot slot) {
        if (!world.isClientSide() && entity instanceof Player user) {
            String fieldId = stack.getOrDefault(ModComponents.FIELD_ID, "");

            // No active field means there is nothing to follow or validate.
            if (fieldId.isEmpty())
                return;

            Mirror mirror = Mirror.valueOf(stack.getOrDefault(ModComponents.MIRROR, "NONE"));
            Rotation rotation = Rotation.valueOf(stack.getOrDefault(ModComponents.ROTATION, "NONE"));
            BlockPos size = ModUtils.fromString(stack.getOrDefault(ModComponents.SIZE, "3@3@3"));
            BlockPos offset = ModUtils.fromString(stack.getOrDefault(ModComponents.OFFSET, "0@0@0"));

            int fieldExtensionLevel = EnchantmentUtils.getLevel(stack, ModEnchantmentEffects.FIELD_EXTENSION);
            float maxFieldSize = EnchantmentUtils.getMaxFieldSize(fieldExtensionLevel);
            int temporalIntensityLevel = EnchantmentUtils.getLevel(stack, ModEnchantmentEffects.TEMPORAL_INTENSITY);
            float minTimeMultiplier = EnchantmentUtils.getMinMultiplier(temporalIntensityLevel);
            float maxTimeMultiplier = EnchantmentUtils.getMaxMultiplier(temporalIntensityLevel);
            float manualTimeMultiplier = stack.getOrDefault(ModComponents.TIME_MULTIPLIER, 1f);
            boolean showBoundingBox = stack.getOrDefault(ModComponents.SHOW_BOUNDING_BOX, true);
            // The previous visibility defaults to the current value, so the first tick after
            // creation never reports a toggle.
            boolean prevShowBoundingBox = stack.getOrDefault(ModComponents.PREV_SHOW_BOUNDING_BOX, showBoundingBox);

            Vec3[] bounds = calcBounds(user, offset, size, mirror, rotation);
            AABB box = new AABB(bounds[0], bounds[1]);

            float effectiveTimeMultiplier = manualTimeMultiplier;

            // The casts are exact because calcBounds builds its Vec3 values from integer block
            // coordinates.
            BlockPos lowerBoundBlockPos = new BlockPos((int) bounds[0].x, (int) bounds[0].y, (int) bounds[0].z);
            BlockPos upperBoundBlockPos = new BlockPos((int) bounds[1].x, (int) bounds[1].y, (int) bounds[1].z);

            // Both corners are joined with "&" into one string, which the next tick reads back as
            // the previous bounds.
            String currentBoundsData = ModUtils.toString(lowerBoundBlockPos) + "&" + ModUtils.toString(upperBoundBlockPos);
            String previousBoundsData = stack.getOrDefault(ModComponents.PREV_BOUNDS, "");

            // On the first tick there is no saved bounds string, so the current one is used and no
            // change is seen.
            if (previousBoundsData.isEmpty()) {
                previousBoundsData = currentBoundsData;
            }

            float previousTimeMultiplier = stack.getOrDefault(ModComponents.PREV_TIME_MULTIPLIER, effectiveTimeMultiplier);

            String[] split = previousBoundsData.split("&");

            // split[0] is the lower corner and split[1] the upper, in the order they were written
            // into currentBoundsData.
            BlockPos prevLowerBoundBlockPos = ModUtils.fromString(split[0]);
            BlockPos prevUpperBoundBlockPos = ModUtils.fromString(split[1]);

            AABB prevBox = new AABB(new Vec3(prevLowerBoundBlockPos.getX(), prevLowerBoundBlockPos.getY(), prevLowerBoundBlockPos.getZ()),
                    new Vec3(prevUpperBoundBlockPos.getX(), prevUpperBoundBlockPos.getY(), prevUpperBoundBlockPos.getZ()));

            // The new values are saved before the checks below. Each change is therefore reported
            // only once, even on the paths that return early.
            stack.set(ModComponents.PREV_BOUNDS, currentBoundsData);
            stack.set(ModComponents.PREV_TIME_MULTIPLIER, effectiveTimeMultiplier);
            stack.set(ModComponents.PREV_SHOW_BOUNDING_BOX, showBoundingBox);

            // The range check only fires when the multiplier changed since the last tick. For
            // example, with limits 0.5..2, changing 1 to 3 removes the field, while a value that
            // was already out of range and stays the same is left alone.
            if ((effectiveTimeMultiplier < minTimeMultiplier || effectiveTimeMultiplier > maxTimeMultiplier)
                    && !Mth.equal(effectiveTimeMultiplier, previousTimeMultiplier)) {
                ModUtils.playSound(world, ModSounds.ERROR_SOUND, user.blockPosition());
                user.sendSystemMessage(Component.translatable("mtdu.invalidated_multiplier").withStyle(ChatFormatting.DARK_AQUA));
                user.sendSystemMessage(Component.translatable("mtdu.tip_intensity").withStyle(ChatFormatting.AQUA));

                TemporalDisjunctionUnit.deEncapsulateRegionServer(fieldId);
                stack.set(ModComponents.FIELD_ID, "");
                return;
            }

            // manualTimeMultiplier equals effectiveTimeMultiplier here, so this reports any change
            // that passed the range check. For example, 1 to 1.5 plays the link sound and names
            // the new value.
            if (!Mth.equal(manualTimeMultiplier, previousTimeMultiplier)) {
                ModUtils.playSound(world, ModSounds.LINK_SOUND, user.blockPosition());
                user.sendSystemMessage(Component.translatable("mtdu.config_updated", manualTimeMultiplier).withStyle(ChatFormatting.DARK_AQUA));
            }

            // Only a change in extents can trigger the size failure. Walking around keeps the
            // extents and so never removes the field. The exact double comparison works because
            // both boxes are built from integer coordinates.
            if ((box.getXsize() > maxFieldSize || box.getYsize() > maxFieldSize || box.getZsize() > maxFieldSize)
                    && (prevBox.getXsize() != box.getXsize() || prevBox.getYsize() != box.getYsize() || prevBox.getZsize() != box.getZsize())) {
                ModUtils.playSound(world, ModSounds.ERROR_SOUND, user.blockPosition());
                user.sendSystemMessage(Component.translatable("mtdu.invalidated_size").withStyle(ChatFormatting.DARK_AQUA));
                user.sendSystemMessage(Component.translatable("mtdu.tip_extension").withStyle(ChatFormatting.AQUA));

                TemporalDisjunctionUnit.deEncapsulateRegionServer(fieldId);
                stack.set(ModComponents.FIELD_ID, "");
                return;
            }

            // Extents changed and are within the limit, so the player is told the field was
            // realigned. Pure movement sends no message but still updates at the end.
            if (prevBox.getXsize() != box.getXsize() || prevBox.getYsize() != box.getYsize() || prevBox.getZsize() != box.getZsize()) {
                ModUtils.playSound(world, ModSounds.LINK_SOUND, user.blockPosition());
                user.sendSystemMessage(Component.translatable("mtdu.realigned").withStyle(ChatFormatting.DARK_AQUA));
            }

            if (prevShowBoundingBox != showBoundingBox) {
                ModUtils.playSound(world, ModSounds.LINK_SOUND, user.blockPosition());

                if (showBoundingBox) {
                    user.sendSystemMessage(Component.translatable("mtdu.visualization_enabled").withStyle(ChatFormatting.DARK_AQUA));
                } else {
                    user.sendSystemMessage(Component.translatable("mtdu.visualization_disabled").withStyle(ChatFormatting.DARK_AQUA));
                }
            }

            // Moving the player changes currentBoundsData, so the field is updated on each tick
            // the bounds shift. Ticks with no change make no call.
            if (!previousBoundsData.equals(currentBoundsData) || !Mth.equal(previousTimeMultiplier, effectiveTimeMultiplier) || prevShowBoundingBox != showBoundingBox) {
                TemporalDisjunctionUnit.updateRegionServer(bounds[0], bounds[1], effectiveTimeMultiplier, fieldId, showBoundingBox, world.dimension().identifier().toString());
            }
        }
    }

    /**
     * Builds a box of the given size centred on the player's block plus the offset. For a player
     * at (10,64,10) with offset 0 and size 3, integer division gives 3/2=1, so the corners are
     * (9,63,9) and (12,66,12).
     */
    private Vec3[] calcBounds(Player player, BlockPos offset, BlockPos size, Mirror mirror, Rotation rotation) {
        BlockPos startPos = player.blockPosition().offset(offset).offset(-size.getX() / 2, -size.getY() / 2, -size.getZ() / 2);
        BlockPos endPos = startPos.offset(size);

        // The min/max step keeps lower and upper correct when a size entry is negative. For
        // example, size -3 on x gives start 11 and end 8, which become 8 and 11.
        BlockPos lowerBounds = new BlockPos(Math.min(startPos.getX(), endPos.getX()), Math.min(startPos.getY(), endPos.getY()), Math.min(startPos.getZ(), endPos.getZ()));
        BlockPos upperBounds = new BlockPos(Math.max(startPos.getX(), endPos.getX()), Math.max(startPos.getY(), endPos.getY()), Math.max(startPos.getZ(), endPos.getZ()));

        // Each corner is moved relative to the player's block, mirrored and rotated about the
        // origin, then moved back, so the box turns around the player. Rotating can swap which
        // corner is smaller, which callers handle through AABB.
        lowerBounds = StructureTemplate.transform(lowerBounds.subtract(player.blockPosition()), mirror, rotation, BlockPos.ZERO).offset(player.blockPosition());
        upperBounds = StructureTemplate.transform(upperBounds.subtract(player.blockPosition()), mirror, rotation, BlockPos.ZERO).offset(player.blockPosition());

        return new Vec3[]{new Vec3(lowerBounds.getX(), lowerBounds.getY(), lowerBounds.getZ()), new Vec3(upperBounds.getX(), upperBounds.getY(), upperBounds.getZ())};
    }
}

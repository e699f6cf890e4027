/*
 * Records a player's food level and saturation into the rewind history so they can later be
 * restored. Two hooks on the vanilla food data share its state. The tick hook stores the owning
 * player and compares against the values seen at the previous tick, and on any change it records
 * the old values. The add hook records the values as they stand just before food is applied. Both
 * skip the client side and any disjunction field that is currently rewinding.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoodData.class)
public class HungerManagerMixin {

    /**
     * -1 marks "not yet seen"; the first tick replaces it with the real value, so no change is
     * recorded on that tick.
     */
    private int prevFoodLevel = -1;

    /**
     * Same -1 marker as prevFoodLevel, tested with Mth.equal because it is a float.
     */
    private float prevSaturation = -1;

    @Shadow
    private int foodLevel;

    @Shadow
    private float saturationLevel;

    /**
     * Set on the first tick that reaches this food data; until then onAdd has no player to record
     * against.
     */
    private Player playerInstance;

    @Inject(
            at = @At("HEAD"),
            method = "add"
    )
    private void onAdd(int food, float saturationModifier, CallbackInfo info) {
        // Food added before the first tick, or on a client copy, is not recorded.
        if (playerInstance == null || playerInstance.level().isClientSide()) {
            return;
        }
        String dimension = playerInstance.level().dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(playerInstance.position(), dimension);
        // Changes made while the field is replaying its history are not recorded again.
        if (region != null && region.isRewind) {
            return;
        }

        // Inside a field the field's own clock stamps the memory; elsewhere the world's game time
        // does.
        long time = region == null? playerInstance.level().getGameTime() : region.time;
        // At HEAD, foodLevel and saturationLevel still hold the values from before this add, so
        // the memory holds the state to return to.
        MemoryBundle memory = new MemoryBundle(
                MemoryBundle.MemoryType.HUNGER_UPDATE,
                playerInstance.getUUID(),
                playerInstance.position(),
                playerInstance.level().dimension(),
                foodLevel,
                saturationLevel
        );

        RewindEngine.remember(dimension, time, memory);
    }

    @Inject(
            at = @At("TAIL"),
            method = "tick"
    )
    private void onUpdate(ServerPlayer player, CallbackInfo ci) {
        // Only the first player passed in is kept.
        if (playerInstance == null) {
            playerInstance = player;
        }

        if (prevFoodLevel == -1) {
            prevFoodLevel = foodLevel;
        }

        // Mth.equal compares with a small tolerance, so a saturation near -1 also counts as unset.
        if (Mth.equal(prevSaturation, -1)) {
            prevSaturation = saturationLevel;
        }

        // The prev values are not updated on the client, because this return skips the assignments
        // at the end.
        if (player.level().isClientSide()) {
            return;
        }

        // Record food level and saturation
        if (prevFoodLevel != foodLevel || !Mth.equal(prevSaturation, saturationLevel)) {
            String dimension = player.level().dimension().identifier().toString();
            DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), dimension);
            // Inside a field that is rewinding, the change is not recorded, but the prev values
            // below still move on.
            if (region == null || !region.isRewind) {
                long time = region == null? player.level().getGameTime() : region.time;
                // Stores the values from before the change; for example, food going from 18 to 17
                // records 18.
                MemoryBundle memory = new MemoryBundle(
                        MemoryBundle.MemoryType.HUNGER_UPDATE,
                        player.getUUID(),
                        player.position(),
                        player.level().dimension(),
                        prevFoodLevel,
                        prevSaturation
                );

                RewindEngine.remember(dimension, time, memory);
            }
        }
        // Runs on every server tick, whether or not anything was recorded, so the next comparison
        // is against this tick's values.
        prevFoodLevel = foodLevel;
        prevSaturation = saturationLevel;
    }
}

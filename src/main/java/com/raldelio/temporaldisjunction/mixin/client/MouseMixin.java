/*
 * Stops mouse movement from turning the camera while the player stands in a rewinding time field
 * and is not immune, by cancelling the handler that applies accumulated motion. With no player,
 * outside a field, or in a forward field, mouse input is applied normally.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseMixin
{

    @Shadow @Final
    private Minecraft minecraft;

    @Inject(at = @At("HEAD"), method = "handleAccumulatedMovement", cancellable = true)
    private void onHandleAccumulatedMovement(CallbackInfo info)
    {
        // Before a world is joined there is no player, so mouse handling is left untouched.
        if(minecraft.player == null)
            return;

        Vec3 pos = minecraft.player.position();
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(pos);
        if(region == null)
            return;
        if(region.isRewind && !TemporalDisjunctionUnitClient.isPlayerImmune(minecraft.player))
        {
            info.cancel();
        }
    }
}

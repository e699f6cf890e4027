/*
 * Reads the local player that an elytra flight sound follows, through an accessor whose field name
 * is inferred from the getter.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.ElytraOnPlayerSoundInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ElytraOnPlayerSoundInstance.class)
public abstract interface IElytraSoundInstance {

    @Accessor
    LocalPlayer getPlayer();
}

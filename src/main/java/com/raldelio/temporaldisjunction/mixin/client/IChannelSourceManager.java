/*
 * Gives access to the audio Channel wrapped by a ChannelHandle, read from its channel field by a
 * generated accessor.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.mojang.blaze3d.audio.Channel;

import net.minecraft.client.sounds.ChannelAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChannelAccess.ChannelHandle.class)
public interface IChannelSourceManager {
    @Accessor("channel")
    Channel getSource();
}

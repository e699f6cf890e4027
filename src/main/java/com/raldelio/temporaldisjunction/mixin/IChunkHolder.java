package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_3193;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private field_17210 of class_3193 for reading.
 */
@Mixin(class_3193.class)
public interface IChunkHolder {
    @Accessor("field_17210")
    class_3193.class_3897 getPlayersWatchingChunkProvider();
}

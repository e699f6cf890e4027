/*
 * Reads the private animation state of a sprite's contents, giving other code a way to reach its
 * frame data.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SpriteContents.class)
public interface ISpriteContents {
    @Accessor("animatedTexture")
    SpriteContents.AnimatedTexture getAnimation();

}

/*
 * Reads and replaces the frame list of a sprite's animation, whose class is targeted here by its
 * binary name.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.client.renderer.texture.SpriteContents$AnimatedTexture")
public interface ISpriteContentsAnimation {
    @Accessor("frames")
    List<?> getFrames();

    /**
     * Mutable lets the setter assign the frames field even though it is final.
     */
    @Mutable
    @Accessor("frames")
    void setFrames(List<?> frames);
}

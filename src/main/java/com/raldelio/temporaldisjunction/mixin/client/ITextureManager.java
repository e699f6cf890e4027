/*
 * Exposes the texture manager's own set of tickable textures, not a copy, so other code can
 * inspect or change which textures get ticked.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import java.util.Set;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TickableTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TextureManager.class)
public interface ITextureManager {
    @Accessor("tickableTextures")
    Set<TickableTexture> getTickListeners();
}

/*
 * Keeps animated textures in step with the local player's time field: after the atlas advances its
 * animation frames, each animated sprite's frame list is reversed when the player stands in a
 * rewinding field and put back when they do not. frameRewindMap records, per sprite hash, which
 * orientation is stored, so a list is flipped only when the wanted direction changes. For example,
 * frames [a, b, c] become [c, b, a] on entering a rewind field and return to [a, b, c] on leaving
 * it.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TextureAtlas.class)
public abstract class SpriteAtlasTextureMixin {
    @Shadow
    private List<TextureAtlasSprite> sprites;

    // Tracks, per sprite hash, whether its animation frames are currently stored in reversed order
    Map<Integer, Boolean> frameRewindMap = new HashMap<>();

    /**
     * Copies the list before reversing, so lists that reject in-place changes still work and the
     * input is left untouched; an empty list yields an empty copy.
     */
    @Unique
    private <T> List<T> rewindImmutableList(List<T> list) {
        ArrayList<T> mutableList = new ArrayList<>(list);
        Collections.reverse(mutableList);
        return mutableList;
    }

    @Unique
    private void forwardAnimatedSprites() {
        for (TextureAtlasSprite sprite : sprites) {
            Object animator = ((ISpriteContents)sprite.contents()).getAnimation();

            if (animator == null) continue;

            ISpriteContentsAnimation isca = (ISpriteContentsAnimation)animator;
            List<?> frames = isca.getFrames();
            // Sprites never reversed default to false and are left as they are; only sprites
            // marked reversed are flipped back and re-marked.
            if (frameRewindMap.getOrDefault(sprite.hashCode(), false)) {
                isca.setFrames(rewindImmutableList(frames));
                frameRewindMap.put(sprite.hashCode(), false);
            }
        }
    }

    @Unique
    private void rewindAnimatedSprites() {
        for (TextureAtlasSprite sprite : sprites) {
            Object animator = ((ISpriteContents)sprite.contents()).getAnimation();

            if (animator == null) continue;

            ISpriteContentsAnimation isca = (ISpriteContentsAnimation)animator;
            List<?> frames = isca.getFrames();
            // Flips only sprites not yet reversed, so staying in a rewind field across many cycles
            // does not toggle the order every time.
            if (!frameRewindMap.getOrDefault(sprite.hashCode(), false)) {
                isca.setFrames(rewindImmutableList(frames));
                frameRewindMap.put(sprite.hashCode(), true);
            }
        }
    }

    @Inject(at = @At("TAIL"), method = "cycleAnimationFrames")
    private void onTickAnimatedSprites(CallbackInfo info) {
        // With an empty atlas or no local player, nothing is flipped and frames keep whatever
        // order they last had.
        if (sprites.isEmpty()) return;
        if (Minecraft.getInstance().player == null) return;

        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(Minecraft.getInstance().player.position());
        // Both "no field" and "forward field" restore forward order.
        if (region != null && region.isRewind) {
            rewindAnimatedSprites();
        }
        else {
            forwardAnimatedSprites();
        }
    }



}

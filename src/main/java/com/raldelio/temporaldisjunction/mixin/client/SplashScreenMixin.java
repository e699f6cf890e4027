/*
 * Hooks the loading overlay so that, once resource reloading finishes, it starts preloading
 * reversed sounds through SoundRewindManager. The first render after the reload is done replaces
 * the static background supplier and starts rewindAllSounds, passing callbacks that write
 * fadeOutStart and a progress value. While SoundRewindManager reports preloading, the progress bar
 * shows that progress instead of the reload progress.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.SoundRewindManager;

import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LoadingOverlay.class)
public class SplashScreenMixin {

    @Shadow @Final private ReloadInstance reload;

    @Shadow @Final private Minecraft minecraft;

    @Shadow private long fadeOutStart;

    @Shadow @Final private boolean fadeIn;

    @Mutable @Shadow @Final private static IntSupplier BRAND_BACKGROUND;
    /**
     * A one-shot guard for each overlay instance. A new LoadingOverlay starts with true, so each
     * overlay whose reload finishes starts rewindAllSounds once.
     */
    boolean first = true;

    @Shadow private float currentProgress;

    /**
     * Written by the progress callback given to rewindAllSounds and read as a percentage by
     * onRenderProgress.
     */
    private float soundPreloadingProgress;

    @Inject(at = @At("HEAD"), method = "extractRenderState")
    private void onRender(GuiGraphicsExtractor guiGraphics, int i, int j, float f, CallbackInfo info) {
        if (reload.isDone() && first) {
            // BRAND_BACKGROUND is static, so this replacement also applies to every later
            // LoadingOverlay, not just this one.
            BRAND_BACKGROUND = () -> ARGB.color(255, 0, 0, 255);
            first = false;
            // The first and last callbacks set fadeOutStart to -5 and -1; the middle one stores
            // the progress value that the bar reads.
            SoundRewindManager.rewindAllSounds(minecraft, () -> fadeOutStart = -5L, (f2) ->  soundPreloadingProgress = f2, () -> fadeOutStart = -1L);
        }
    }

    @Inject(at = @At("HEAD"), method = "extractProgressBar")
    private void onRenderProgress(GuiGraphicsExtractor guiGraphics, int i, int j, int k, int l, float f, CallbackInfo info)
    {
        // Converts the percentage to the bar's range and caps it at 1; for example, 50 becomes 0.5
        // and 120 becomes 1.0.
        if (SoundRewindManager.isPreloadingSounds)
           currentProgress = Math.min(soundPreloadingProgress / 100.0f, 1.0f);
    }


}

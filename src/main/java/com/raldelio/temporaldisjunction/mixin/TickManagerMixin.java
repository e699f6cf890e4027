package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.TickRateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TickRateManager.class)
public class TickManagerMixin {

    /**
     * Runs at HEAD and cancels, so runsNormally always returns true and its own body never runs.
     */
    @Inject(at = @At("HEAD"), method = "runsNormally", cancellable = true)
    private void shouldTick(CallbackInfoReturnable<Boolean> cir){
        //always allow ticking
        cir.setReturnValue(true);
    }

}

package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_8921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_8921.class)
public class TickManagerMixin {

    /**
     * Runs at HEAD and cancels, so method_54751 always returns true and its own body never runs.
     */
    @Inject(at = @At("HEAD"), method = "method_54751", cancellable = true)
    private void shouldTick(CallbackInfoReturnable<Boolean> cir){
        //always allow ticking
        cir.setReturnValue(true);
    }

}

package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import io.netty.channel.Channel;

import net.minecraft.class_2535;
import net.minecraft.class_8762;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Each wrapped call inside method_10754 is run only when shouldNormalTick returns true, so every
 * step of the connection tick is held back on the same condition.
 */
@Mixin(class_2535.class)
public abstract class ClientConnectionMixin {

    @Shadow
    public abstract void method_10754();

    // Connection work only runs while a server is present and the shared clock allows this tick.
    @Unique
    private boolean shouldNormalTick() {
        // With no server instance there is no shared clock to consult, so all wrapped connection
        // work is skipped rather than run.
        if (TemporalDisjunctionMod.instance.serverInstance == null) {
            return false;
        }
        // Every wrapper asks for the clock with the same rate, 1.0f, so all five wrapped calls see
        // the same decision within one tick.
        return SharedRegionClockManager.getClock(1.0f).shouldRun();
    }

    @WrapWithCondition(method = "method_10754", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2535;method_10751()V"))
    private boolean wrapHandleQueuedTasks(class_2535 instance) {
        return shouldNormalTick();
    }

    @WrapWithCondition(method = "method_10754", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2535;method_10768()V"))
    private boolean wrapHandleDisconnection(class_2535 instance) {
        return shouldNormalTick();
    }

    /**
     * Skipping the flush keeps written packets buffered in the channel until a tick the clock
     * allows.
     */
    @WrapWithCondition(method = "method_10754", at = @At(value = "INVOKE", target = "Lio/netty/channel/Channel;flush()Lio/netty/channel/Channel;"))
    private boolean wrapFlush(Channel channel) {
        return shouldNormalTick();
    }

    @WrapWithCondition(method = "method_10754", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2535;method_30615()V"))
    private boolean wrapUpdateStats(class_2535 instance) {
        return shouldNormalTick();
    }

    @WrapWithCondition(method = "method_10754", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8762;method_53503()V"))
    private boolean wrapPush(class_8762 logger) {
        return shouldNormalTick();
    }
}

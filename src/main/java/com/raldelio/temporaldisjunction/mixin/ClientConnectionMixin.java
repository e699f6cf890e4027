/*
 * Holds back the per-tick work of a network Connection until the shared region clock lets it run.
 * Five wrappers, one per call inside tick, each return the result of one helper. Returning false
 * skips only that call, while tick itself still runs and the rest of its body is left as is. The
 * helper reads the mod's server instance and the clock afresh on every call, so nothing is stored
 * between wrappers.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import io.netty.channel.Channel;

import net.minecraft.network.BandwidthDebugMonitor;
import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Each wrapped call inside tick is run only when shouldNormalTick returns true, so every
 * step of the connection tick is held back on the same condition.
 */
@Mixin(Connection.class)
public abstract class ClientConnectionMixin {

    @Shadow
    public abstract void tick();

    // Connection work only runs while a server is present and the shared clock allows this tick.
    @Unique
    private boolean shouldNormalTick() {
        // With no server instance the clock is never consulted, and all five wrapped calls are
        // skipped.
        if (TemporalDisjunctionMod.instance.serverInstance == null) {
            return false;
        }
        return SharedRegionClockManager.getClock(1.0f).shouldRun();
    }

    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/Connection;flushQueue()V"))
    private boolean wrapHandleQueuedTasks(Connection instance) {
        return shouldNormalTick();
    }

    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/Connection;handleDisconnection()V"))
    private boolean wrapHandleDisconnection(Connection instance) {
        return shouldNormalTick();
    }

    /**
     * This is Netty's own channel flush, so when it is skipped, data already written stays in the
     * channel's outbound buffer until a later flush.
     */
    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lio/netty/channel/Channel;flush()Lio/netty/channel/Channel;"))
    private boolean wrapFlush(Channel channel) {
        return shouldNormalTick();
    }

    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/Connection;tickSecond()V"))
    private boolean wrapUpdateStats(Connection instance) {
        return shouldNormalTick();
    }

    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/BandwidthDebugMonitor;tick()V"))
    private boolean wrapPush(BandwidthDebugMonitor logger) {
        return shouldNormalTick();
    }
}

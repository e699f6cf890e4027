package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_10592;
import net.minecraft.class_1948;
import net.minecraft.class_2802;
import net.minecraft.class_2818;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3695;
import net.minecraft.class_3898;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Each wrapper below gates one call inside method_12127 on the shared clock, so chunk and ticket
 * work pauses with the rest of the world.
 */
@Mixin(class_3215.class)
public abstract class ServerChunkManagerMixin extends class_2802 {

    @Shadow @Final private class_3218 field_13945;
    @Shadow @Final private class_10592 field_55594;
    @Shadow private boolean field_13929;
    @Shadow @Nullable private class_1948.class_5262 field_24455;
    @Shadow @Final public class_3898 field_17254;
    @Shadow private long field_13928;

    @Shadow
    protected abstract void method_14161();

    @Shadow
    protected abstract void method_20587();

    @Shadow protected abstract void method_27907(long pos, Consumer<class_2818> chunkConsumer);

    @Shadow
    abstract boolean method_16155();

    @Shadow
    public abstract void method_12127(BooleanSupplier shouldKeepTicking, boolean tickChunks);

    @Shadow
    protected abstract void method_61264(class_3695 profiler);

    @Shadow
    protected abstract void method_61265(class_3695 profiler, long timeDelta);

    @WrapWithCondition(method = "method_12127", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_10592;method_66381(Lnet/minecraft/class_3898;)V"))
    private boolean modifyTicketManagerTick(class_10592 instance, class_3898 serverChunkLoadingManager) {
        // While the server is closing, the call always runs regardless of the clock, so ticket
        // work can finish during shutdown.
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same clock-or-closing rule is used by every wrapper here; changing one without the
     * others lets chunk steps run out of step with each other.
     */
    @WrapWithCondition(method = "method_12127", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3215;method_16155()Z"))
    private boolean modifyUpdateChunks(class_3215 instance) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Entity movement tracking follows the same clock, so tracking updates stop on ticks the clock
     * withholds.
     */
    @WrapWithCondition(method = "method_12127", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3898;method_18727()V"))
    private boolean modifyTickEntityMovement(class_3898 instance) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The shouldKeepTicking supplier is passed through unchanged when the call runs; returning
     * false drops the call entirely for this tick.
     */
    @WrapWithCondition(method = "method_12127", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3898;method_17233(Ljava/util/function/BooleanSupplier;)V"))
    private boolean modifyChunkLoadingManagerTick(class_3898 instance, BooleanSupplier shouldKeepTicking) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cache initialisation is held to the clock too, with the same shutdown exception as the other
     * wrappers.
     */
    @WrapWithCondition(method = "method_12127", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3215;method_20587()V"))
    private boolean modifyInitChunkCaches(class_3215 instance) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }
}

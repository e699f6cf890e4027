package com.raldelio.temporaldisjunction.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2394;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Client-only. Loading this interface on a dedicated server would fail, because class_702 does not
 * exist there.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_702.class)
public interface IParticleManager {
    /**
     * Calls the private method_3055. Its result may be null, so callers should check it.
     */
    @Invoker(value = "method_3055")
    <T extends class_2394> class_703 invokeCreateParticle(T parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
}

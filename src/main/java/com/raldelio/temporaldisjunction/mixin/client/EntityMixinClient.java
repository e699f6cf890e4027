/*
 * Applies disjunction fields to entity movement and camera turning on the client. Any non-immune
 * entity inside a rewinding field has move cancelled. For the local player alone, and only when it
 * is not immune, both look deltas passed to turn are scaled by the field's time multiplier.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMixinClient {
    @Shadow
    public abstract Vec3 position();

    @Inject(at = @At("HEAD"), method = "move", cancellable = true)
    private void onMove(MoverType movementType, Vec3 movement, CallbackInfo ci) {
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(this.position());
        // Immune entities keep moving even while the field rewinds.
        if (region != null && region.isRewind && !TemporalDisjunctionUnit.isEntityImmune((Entity)(Object) this)) {
            ci.cancel();
        }
    }

    /**
     * Ordinals 0 and 1 pick the first and second double parameters of turn, the yaw and pitch
     * deltas.
     */
    @ModifyVariable(method = "turn", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private double modifyLookDeltaX(double yawDelta) {
        return scaleLookDelta(yawDelta);
    }

    @ModifyVariable(method = "turn", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private double modifyLookDeltaY(double pitchDelta) {
        return scaleLookDelta(pitchDelta);
    }

    @Unique
    private double scaleLookDelta(double delta) {
        Minecraft client = Minecraft.getInstance();
        // Turning by any entity other than the local player is left unscaled.
        if (client == null || client.player == null || (Object) this != client.player) {
            return delta;
        }
        if (TemporalDisjunctionUnitClient.isPlayerImmune(client.player)) {
            return delta;
        }
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(this.position());
        // There is no scaling outside a field or inside a rewinding one.
        if (region == null || region.isRewind) {
            return delta;
        }
        // For example, with a multiplier of 0.5, a delta of 10 becomes 5.
        return delta * region.getTimeMultiplier();
    }
}

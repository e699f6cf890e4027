/*
 * Records a main-hand swing memory each time an iron golem's attack method completes. Its rewind
 * history then holds the golem's attack animations. Fields that are rewinding are skipped.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(IronGolem.class)
public abstract class IronGolemEntityMixin extends Entity {

    /**
     * Only needed to extend Entity, which lets the mixin call level(), position() and getUUID() on
     * itself; Mixin never calls it.
     */
    public IronGolemEntityMixin(EntityType<?> type, Level world) {
        super(type, world);
    }

    /**
     * TAIL places the hook before the method's final return, and the return value in cir is not
     * checked.
     */
    @Inject(
            at = @At("TAIL"),
            method = "doHurtTarget"
    )
    private void onIronGolemAttack(ServerLevel world, Entity target, CallbackInfoReturnable<Boolean> cir) {
        String dimension = this.level().dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
        // During a rewind the swing being replayed is not recorded again.
        if (region != null && region.isRewind) {
            return;
        }

        // The field's clock applies inside a field and the world's game time applies elsewhere,
        // matching the other recorders.
        long time = region == null? this.level().getGameTime() : region.time;
        // Argument order here is dimension then position, unlike the hunger memory; the false is
        // passed through as the bundle's last argument.
        MemoryBundle memory = new MemoryBundle(
                MemoryBundle.MemoryType.HAND_SWING,
                this.getUUID(),
                this.level().dimension(),
                this.position(),
                InteractionHand.MAIN_HAND,
                false
        );

        RewindEngine.remember(dimension, time, memory);
    }
}

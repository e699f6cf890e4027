/*
 * Stops primed TNT from exploding while it is inside a disjunction field that is rewinding;
 * outside any field, or in a field that is not rewinding, it explodes as usual.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PrimedTnt.class)
public abstract class TntEntityMixin extends Entity {

    /**
     * Required only because the mixin class extends Entity.
     */
    public TntEntityMixin(EntityType<?> type, Level world) {
        super(type, world);
    }

    @Inject(method = "explode", at = @At("HEAD"), cancellable = true)
    private void onExplode(CallbackInfo ci) {
        // Cancel the explosion when it happens inside a rewinding zone.

        DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), this.level().dimension().identifier().toString());
        // The field is looked up from the entity's current position each time explode is reached.
        if (disjunctionField != null && disjunctionField.isRewind) {
            ci.cancel(); // don't explode inside DE
        }
    }
}

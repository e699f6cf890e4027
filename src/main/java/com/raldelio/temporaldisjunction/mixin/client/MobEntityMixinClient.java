/*
 * Makes a mob report its AI as disabled on the client while it stands in a rewinding time field,
 * unless the mob is immune. Forward fields and positions outside any field fall through to the
 * mob's own flag.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobEntityMixinClient extends LivingEntity implements Leashable
{
    @Shadow public abstract void setNoAi(boolean noAi);

    @Shadow
    @Nullable
    private LeashData leashData;

    /**
     * Required only because the mixin extends LivingEntity, which lets it call position() on the
     * mob.
     */
    protected MobEntityMixinClient(EntityType<? extends LivingEntity> entityType, Level world)
    {
        super(entityType, world);
    }

    @Inject(at = @At("HEAD"), method = "isNoAi", cancellable = true)
    private void onIsAIDisabled(CallbackInfoReturnable<Boolean> info)
    {
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(this.position());
        if(region == null)
            return;
        // Only the returned value is forced; the stored no-AI flag is left unchanged, so after the
        // mob leaves the field the next query reports its real setting.
        if(region.isRewind && !TemporalDisjunctionUnit.isEntityImmune(this))
        {
            info.setReturnValue(true);
        }
    }


}

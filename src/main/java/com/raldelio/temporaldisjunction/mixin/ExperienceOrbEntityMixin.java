package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * This mixin class modifies the behavior of the {@code ExperienceOrb} class.
 * It prevents players from collecting experience orbs that are inside
 * a region that is currently rewinding.
 */
@Mixin(ExperienceOrb.class)
public abstract class ExperienceOrbEntityMixin extends Entity {
    /**
     * This constructor exists only because the mixin extends Entity; it is never used to build
     * objects.
     */
    public ExperienceOrbEntityMixin(EntityType<?> type, Level world) {
        super(type, world);
    }

    /**
     * The player-touch handler is cancelled so orbs inside a rewinding field cannot be collected.
     * The position checked is the orb's, not the player's.
     */
    @Inject(at = @At("HEAD"), method = "playerTouch", cancellable = true)
    private void onPlayerTouch(Player player, CallbackInfo info) {
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), level().dimension().identifier().toString());
        if (region != null && region.isRewind) {
            info.cancel();
        }
    }
}

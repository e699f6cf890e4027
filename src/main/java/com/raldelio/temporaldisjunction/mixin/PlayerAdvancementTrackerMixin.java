/*
 * Hooks the head of PlayerAdvancements.award and revoke so that each criterion change is passed to
 * RewindEngine.remember as an ADVANCEMENT_UPDATE MemoryBundle tagged "grant" or "revoke". Both
 * handlers look up the DisjunctionField at the player's position and dimension id. Nothing is
 * passed on while the player is inside a field marked isRewind. Otherwise the entry is keyed by
 * that dimension id and timestamped with the field's time, or with the level's game time outside
 * any field. Because the hooks run at HEAD and never read the returned Boolean, a memory is built
 * whether or not the vanilla call ends up changing anything.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerAdvancements.class)
public class PlayerAdvancementTrackerMixin {
    /**
     * The player who owns this tracker instance, read from the target class's own field.
     */
    @Shadow
    private ServerPlayer player;

    @Inject(
            at = @At("HEAD"),
            method = "award"
    )
    private void onGrantCriterion(AdvancementHolder advancement, String criterionName, CallbackInfoReturnable<Boolean> info) {
        // The lookup is by the player's current position and the dimension id string, so the
        // player's location at the moment of the call decides which field applies.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), player.level().dimension().identifier().toString());
        // While the player stands in a rewinding field, criterion grants are not remembered at
        // all.
        if (region == null || !region.isRewind) {
            long time;
            if (region == null) {
                time = player.level().getGameTime();
            } else {
                // Inside a non-rewinding field the memory carries region.time rather than world
                // time. For example, a field at time 500 in a world at game time 1200 files this
                // grant under 500.
                time = region.time;
            }
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ADVANCEMENT_UPDATE, player.level().dimension(), player.position(), player.getUUID(), "grant", advancement, criterionName);
            RewindEngine.remember(player.level().dimension().identifier().toString(), time, memory);
        }
    }

    @Inject(
            at = @At("HEAD"),
            method = "revoke")
    private void onRevokeCriterion(AdvancementHolder advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        // Same lookup and time rule as the grant hook; only the action string passed to the bundle
        // differs.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), player.level().dimension().identifier().toString());
        if (region == null || !region.isRewind) {
            long time;
            if (region == null) {
                time = player.level().getGameTime();
            } else {
                time = region.time;
            }
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ADVANCEMENT_UPDATE, player.level().dimension(), player.position(), player.getUUID(), "revoke", advancement, criterionName);
            RewindEngine.remember(player.level().dimension().identifier().toString(), time, memory);
        }
    }
}

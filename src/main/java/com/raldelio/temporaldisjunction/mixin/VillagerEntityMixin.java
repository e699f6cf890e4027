/*
 * Records villager state into RewindEngine just before vanilla code changes it, so that a rewind
 * has something to restore. Head injections on gossip, trade-XP, restock, demand, special-price
 * and trade-list methods call one of four snapshot helpers. Each helper runs only on the server
 * and looks up the disjunction field at the villager's position. It records nothing while that
 * field is rewinding, and stamps each record with the field's time or, outside any field, the
 * level's game time. Progress snapshots are compared against the values from the previous progress
 * snapshot, which are kept in the unique fields, so repeated identical states are not recorded
 * twice.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.VillagerEntityAccessor;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Villager.class)
public abstract class VillagerEntityMixin extends AbstractVillager implements VillagerEntityAccessor {

    @Shadow
    private int villagerXp;

    @Shadow
    @Final
    private GossipContainer gossips;

    @Shadow
    private long lastGossipTime;

    @Shadow
    private long lastGossipDecayTime;

    @Shadow
    private int updateMerchantTimer;

    @Shadow
    private boolean increaseProfessionLevelOnUpdate;

    @Shadow
    private long lastRestockGameTime;

    @Shadow
    private int numberOfRestocksToday;

    @Shadow
    private long lastRestockCheckDay;

    /**
     * The six lastRecorded fields hold the progress values from the most recent progress snapshot
     * that was handed to RewindEngine. The null data and MIN_VALUE starting values make the first
     * comparison come out unequal, so the first snapshot is not skipped as a duplicate.
     */
    @Unique
    private net.minecraft.world.entity.npc.villager.VillagerData temporaldisjunction$lastRecordedProgressData;

    @Unique
    private int temporaldisjunction$lastRecordedLevelUpTimer = Integer.MIN_VALUE;

    @Unique
    private boolean temporaldisjunction$lastRecordedLevelingUp;

    @Unique
    private long temporaldisjunction$lastRecordedLastRestockTime = Long.MIN_VALUE;

    @Unique
    private int temporaldisjunction$lastRecordedRestocksToday = Integer.MIN_VALUE;

    @Unique
    private long temporaldisjunction$lastRecordedLastRestockCheckTime = Long.MIN_VALUE;

    protected VillagerEntityMixin(EntityType<? extends AbstractVillager> entityType, Level level) {
        super(entityType, level);
    }

    @Shadow
    public abstract void setGossips(GossipContainer gossip);

    @Shadow public abstract net.minecraft.world.entity.npc.villager.VillagerData getVillagerData();

    /**
     * Implements the accessor's setter. The gossips field is final and cannot be reassigned, so
     * the existing container is emptied and the replacement is then passed to setGossips.
     */
    @Override
    public void setGossip(GossipContainer gossip) {
        this.gossips.clear();
        setGossips(gossip);
    }

    @Inject(at = @At("HEAD"), method = "maybeDecayGossip")
    private void onDecayGossip(CallbackInfo info) {
        long time = this.level().getGameTime();
        var lastGossipDecayTimeClone = lastGossipDecayTime;
        // Records gossips only when the stored decay time is nonzero and at least 24000 ticks old.
        // For example, with the last decay at 10000, time 34000 records and time 33999 does not.
        if (lastGossipDecayTimeClone != 0 && time >= lastGossipDecayTimeClone + 24000) {
            snapshotGossips();
        }
    }

    @Inject(at = @At("HEAD"), method = "onReputationEventFrom", cancellable = true)
    private void onInteractionWith(ReputationEventType interaction, Entity entity, CallbackInfo info) {
        // During a replay the vanilla reputation handling is cancelled, so gossips are left
        // unchanged. Otherwise gossips are saved before the event alters them.
        if (RewindEngine.isReplaying()) {
            info.cancel();
        } else {
            snapshotGossips();
        }
    }

    @Inject(at = @At("HEAD"), method = "gossip")
    private void onTalkWithVillager(ServerLevel level, Villager villager, long time, CallbackInfo info) {
        var otherLastGossipTime = ((IVillagerEntity)villager).getGossipStartTime();
        // Snapshots only when this villager's lastGossipTime and the partner's getGossipStartTime
        // are both outside their 1200-tick windows. For example, with lastGossipTime 5000, time
        // 5500 records nothing, while time 6200 records if the partner also qualifies.
        if ((time < lastGossipTime || time >= lastGossipTime + 1200)
                && (time < otherLastGossipTime || time >= otherLastGossipTime + 1200)) {
            snapshotGossips();
        }
    }

    @Inject(at = @At("HEAD"), method = "rewardTradeXp")
    private void onRewardTradeXp(MerchantOffer offer, CallbackInfo info) {
        // Both snapshots are taken before the trade XP is applied: progress first, then the
        // experience value.
        snapshotProgress();
        snapshotExperience();
    }

    @Inject(at = @At("HEAD"), method = "setVillagerXp")
    private void onSetExperience(int amount, CallbackInfo info) {
        snapshotExperience();
    }

    @Inject(at = @At("HEAD"), method = "customServerAiStep")
    private void onCustomServerAiStep(ServerLevel level, CallbackInfo info) {
        // Progress is recorded only on steps with a pending level-up timer or a set level-up flag.
        // Idle AI steps do not call the snapshot path.
        if (this.updateMerchantTimer > 0 || this.increaseProfessionLevelOnUpdate) {
            snapshotProgress();
        }
    }

    @Inject(at = @At("HEAD"), method = "shouldRestock")
    private void onShouldRestock(ServerLevel level, CallbackInfoReturnable<Boolean> cir) {
        snapshotProgress();
    }

    @Inject(at = @At("HEAD"), method = "updateDemand")
    private void onUpdateDemandBonus(CallbackInfo info) {
        snapshotOffers();
    }

    @Inject(at = @At("HEAD"), method = "restock")
    private void onRestockAndUpdateDemandBonus(CallbackInfo info) {
        // Restocking changes the restock counters and the offers, so both are saved first.
        snapshotProgress();
        snapshotOffers();
    }

    @Inject(at = @At("HEAD"), method = "updateSpecialPrices")
    private void onUpdateSpecialPrices(Player player, CallbackInfo info) {
        snapshotOffers();
    }

    @Inject(at = @At("HEAD"), method = "resetSpecialPrices")
    private void onResetSpecialPrices(CallbackInfo info) {
        snapshotOffers();
    }

    @Inject(at = @At("HEAD"), method = "updateTrades")
    private void onFillRecipes(ServerLevel level, CallbackInfo info) {
        snapshotOffers();
    }

    @Inject(at = @At("HEAD"), method = "resetNumberOfRestocks")
    private void onResetNumberOfRestocks(CallbackInfo info) {
        snapshotProgress();
    }

    @Unique
    private void snapshotExperience() {
        // Stores the XP value from before the pending change. The record goes to the current
        // dimension's history at the field's time, or at game time when the villager is outside
        // any field.
        if (!this.level().isClientSide()) {
            var region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), this.level().dimension().identifier().toString());
            if (region == null || !region.isRewind) {
                MemoryBundle bundle = new MemoryBundle(MemoryBundle.MemoryType.VILLAGER_EXP_UPDATE,
                        this.level().dimension(),
                        this.position(),
                        this.getUUID(),
                        villagerXp);
                var time = region == null ? this.level().getGameTime() : region.time;
                RewindEngine.remember(this.level().dimension().identifier().toString(), time, bundle);
            }
        }
    }

    @Unique
    private void snapshotGossips() {
        if (!this.level().isClientSide()) {
            var region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), this.level().dimension().identifier().toString());
            CompoundTag nbt = new CompoundTag();
            // The gossips are encoded into a tag from a copy of the container, so later changes to
            // the live gossips do not reach the record. Both gossip timestamps are stored
            // alongside it.
            nbt.store("gossips", GossipContainer.CODEC, gossips.copy());
            if (region == null || !region.isRewind) {
                MemoryBundle bundle = new MemoryBundle(MemoryBundle.MemoryType.VILLAGER_GOSSIPS_UPDATE,
                        this.level().dimension(),
                        this.position(),
                        this.getUUID(),
                        nbt,
                        lastGossipTime,
                        lastGossipDecayTime);
                var time = region == null ? this.level().getGameTime() : region.time;
                RewindEngine.remember(this.level().dimension().identifier().toString(), time, bundle);
            }
        }
    }

    @Unique
    private void snapshotProgress() {
        if (!this.level().isClientSide()) {
            var region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), this.level().dimension().identifier().toString());
            if (region == null || !region.isRewind) {
                net.minecraft.world.entity.npc.villager.VillagerData data = getVillagerData();
                // Skip recording when nothing changed since the last progress snapshot
                if (temporaldisjunction$isDuplicateProgressSnapshot(data)) {
                    return;
                }
                MemoryBundle bundle = new MemoryBundle(MemoryBundle.MemoryType.VILLAGER_PROGRESS_UPDATE,
                        this.level().dimension(),
                        this.position(),
                        this.getUUID(),
                        data,
                        updateMerchantTimer,
                        increaseProfessionLevelOnUpdate,
                        this.lastRestockGameTime,
                        this.numberOfRestocksToday,
                        lastRestockCheckDay);
                var time = region == null ? this.level().getGameTime() : region.time;
                RewindEngine.remember(this.level().dimension().identifier().toString(), time, bundle);
                // The baseline is updated only after a record has been handed to RewindEngine.
                // Calls skipped on the client or inside a rewinding field leave it as it was.
                temporaldisjunction$rememberProgressSnapshot(data);
            }
        }
    }

    @Unique
    private boolean temporaldisjunction$isDuplicateProgressSnapshot(net.minecraft.world.entity.npc.villager.VillagerData data) {
        // Returns true only when the VillagerData is equal under Objects.equals and all five
        // tracked primitives match their recorded copies exactly.
        return Objects.equals(temporaldisjunction$lastRecordedProgressData, data)
                && temporaldisjunction$lastRecordedLevelUpTimer == updateMerchantTimer
                && temporaldisjunction$lastRecordedLevelingUp == increaseProfessionLevelOnUpdate
                && temporaldisjunction$lastRecordedLastRestockTime == lastRestockGameTime
                && temporaldisjunction$lastRecordedRestocksToday == numberOfRestocksToday
                && temporaldisjunction$lastRecordedLastRestockCheckTime == lastRestockCheckDay;
    }

    @Unique
    private void temporaldisjunction$rememberProgressSnapshot(net.minecraft.world.entity.npc.villager.VillagerData data) {
        temporaldisjunction$lastRecordedProgressData = data;
        temporaldisjunction$lastRecordedLevelUpTimer = updateMerchantTimer;
        temporaldisjunction$lastRecordedLevelingUp = increaseProfessionLevelOnUpdate;
        temporaldisjunction$lastRecordedLastRestockTime = lastRestockGameTime;
        temporaldisjunction$lastRecordedRestocksToday = numberOfRestocksToday;
        temporaldisjunction$lastRecordedLastRestockCheckTime = lastRestockCheckDay;
    }

    @Unique
    private void snapshotOffers() {
        if (!this.level().isClientSide()) {
            // Nothing is recorded while offers is null. A copy is stored, not the live list that
            // later trades will modify.
            if (offers != null) {
                var offersCopy = offers.copy();
                var region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), this.level().dimension().identifier().toString());
                if (region == null || !region.isRewind) {
                    MemoryBundle bundle = new MemoryBundle(MemoryBundle.MemoryType.OFFERS_UPDATE,
                            this.level().dimension(),
                            this.position(),
                            this.getUUID(),
                            offersCopy);
                    var time = region == null ? this.level().getGameTime() : region.time;
                    RewindEngine.remember(this.level().dimension().identifier().toString(), time, bundle);
                }
            }
        }
    }
}

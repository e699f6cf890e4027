/*
 * Records a villager's trade offers just before each trade so that a rewind can restore them. On
 * the server, when offers exist and the villager is not in a rewinding region, a copy is stored as
 * OFFERS_UPDATE, keyed by dimension and by region time or game time.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractVillager.class)
public abstract class MerchantEntityMixin extends AgeableMob {
	@Shadow @Nullable
	protected MerchantOffers offers;

	protected MerchantEntityMixin(EntityType<? extends AgeableMob> entityType, Level world) {
		super(entityType, world);
	}

	private void snapshotOffers() {
		if (!level().isClientSide() && offers != null) {
			// A copy is taken so changes made to the live offers by the trade do not alter the
			// stored snapshot.
			var offersCopy = offers.copy();
			DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), level().dimension().identifier().toString());
			if (region == null || !region.isRewind) {
				MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.OFFERS_UPDATE, level().dimension(), position(), getUUID(), offersCopy);
				long time = region == null ? level().getGameTime() : region.time;
				RewindEngine.remember(level().dimension().identifier().toString(), time, memory);
			}
		}
	}

	/**
	 * Injecting at HEAD captures the offers as they were before the trade.
	 */
	@Inject(at = @At("HEAD"), method = "notifyTrade")
	private void onTrade(MerchantOffer tradeOffer, CallbackInfo info) {
		snapshotOffers();
	}
}

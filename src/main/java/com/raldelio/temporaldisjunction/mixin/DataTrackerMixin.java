/*
 * Records entity synced-data changes on the server as rewind memories before the new value is
 * applied. At the head of `set`, the current value is compared with the incoming one. When they
 * differ, the current value is stored in a MemoryBundle along with the entity's UUID, dimension,
 * position and data accessor. The memory is timed by the enclosing DisjunctionField or by the game
 * time, and nothing is recorded inside a field that is rewinding.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.LivingEntityAccessor;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.apache.commons.lang3.ObjectUtils;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SynchedEntityData.class)
public abstract class DataTrackerMixin
{
	@Shadow
	protected abstract <T> SynchedEntityData.DataItem<T> getItem(EntityDataAccessor<T> data);

	@Shadow
	@Final
	private SyncedDataHolder entity;
	@Inject(at = @At("HEAD"), method = "set(Lnet/minecraft/network/syncher/EntityDataAccessor;Ljava/lang/Object;)V")
	private <T> void onSet(EntityDataAccessor<T> data, T value, CallbackInfo ci)
	{
		// The temporal-insulation key of a living entity is excluded, so changes to it never
		// become memories.
		if (entity instanceof LivingEntity && (((LivingEntityAccessor) entity).getTemporalInsulationTrackedDataKey().equals(data)))
			return;
		SynchedEntityData.DataItem<T> entry = this.getItem(data);
		// ObjectUtils.notEqual is null-safe, so setting the same value again, including null over
		// null, records nothing.
		if (entity instanceof Entity trackedEntity && ObjectUtils.notEqual(value, entry.getValue()) && !trackedEntity.level().isClientSide())
		{
			DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(trackedEntity.position(), trackedEntity.level().dimension().identifier().toString());
			if (!(region != null && region.isRewind))
			{
				long eventTime = (region == null ? trackedEntity.level().getGameTime() : region.time);
				// Because this runs at HEAD, `entry.getValue()` is still the value before `set`
				// replaces it, which is what a rewind restores.
				MemoryBundle memoryBundle = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_DATA, trackedEntity.getUUID(), trackedEntity.level().dimension(), trackedEntity.position(), data, entry.getValue());
				RewindEngine.remember(trackedEntity.level().dimension().identifier().toString(), eventTime, memoryBundle);
			}
		}
	}
}

/*
 * Adds rewind support to every living entity. On the server, effect ticking runs only when a
 * shared clock allows it, and that clock is chosen from the time multiplier of the disjunction
 * region the entity is in. Outside rewinding regions, deaths, effect changes, hand swings, damage,
 * aggro changes and equipment changes on non-players are stored as MemoryBundle entries through
 * RewindEngine.remember, keyed by dimension and by region time or game time. Inside rewinding
 * regions nothing is recorded, damage is cancelled, and effect durations are wound back instead of
 * ticked. Entity event 127 starts a reversed death: a 60-tick revive window in which death hooks
 * are cancelled, plus a short reverse-death timer.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.EntityReferencedAttributeContainer;
import com.raldelio.temporaldisjunction.LivingEntityAccessor;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.ModStatusEffects;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.StatusEffectInstanceAccessor;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin extends Entity implements LivingEntityAccessor {
	/**
	 * Marked mutable so onInit can replace the vanilla map with an
	 * EntityReferencedAttributeContainer after construction.
	 */
	@Shadow
	@Final
	@Mutable
	private AttributeMap attributes;

	@Shadow
	@Final
	protected EntityEquipment equipment;

	@Shadow
	public abstract boolean addEffect(MobEffectInstance effect);

	@Shadow
	public abstract boolean hasEffect(Holder<MobEffect> effect);

	@Shadow
	public abstract Collection<MobEffectInstance> getActiveEffects();

	@Shadow
	public abstract LivingEntity getLastHurtByMob();

	@Shadow
	public abstract int getLastHurtByMobTimestamp();

	@Shadow
	public abstract void makePoofParticles();

	public LivingEntityMixin(EntityType<?> type, Level world) {
		super(type, world);
	}

	/**
	 * On the server this is a tick counter that starts at 1 and is cleared by onTick once it
	 * reaches 20. On the client the getter recomputes it from the wall clock.
	 */
	@Unique
	private int rewindDeathTime;

	/**
	 * Long.MIN_VALUE is the sentinel for no client-side reverse-death animation running.
	 */
	@Unique
	private long rewindDeathClientStartMillis = Long.MIN_VALUE;

	/**
	 * On the client the result is derived from elapsed real time at 50 ms per tick plus one, so it
	 * starts at 1. After a full second the animation is cleared and 0 is returned. The server
	 * returns the stored tick counter.
	 */
	@Override
	public int getRewindDeathTime() {
		if (level().isClientSide()) {
			if (rewindDeathClientStartMillis == Long.MIN_VALUE) {
				return 0;
			}

			long elapsedMillis = Util.getMillis() - rewindDeathClientStartMillis;
			if (elapsedMillis >= 1000L) {
				rewindDeathClientStartMillis = Long.MIN_VALUE;
				rewindDeathTime = 0;
				return 0;
			}

			// Example: 275 ms elapsed gives 275 / 50 = 5, plus 1 = 6; at 999 ms it gives 20.
			int computed = (int) (elapsedMillis / 50L) + 1;
			rewindDeathTime = computed;
			return computed;
		}

		return rewindDeathTime;
	}

	@Override
	public void setRewindDeathTime(int rewindDeathTime) {
		this.rewindDeathTime = rewindDeathTime;
		if (level().isClientSide()) {
			this.rewindDeathClientStartMillis = rewindDeathTime > 0 ? Util.getMillis() : Long.MIN_VALUE;
		}
	}

	/**
	 * A countdown decremented in onTick. While it is positive, isDeadOrDying reports false, and
	 * both tickDeath and die are cancelled.
	 */
	@Unique
	private int rewindReviveTicks;

	@Override
	public void setRewindReviveTicks(int rewindReviveTicks) {
		this.rewindReviveTicks = rewindReviveTicks;
	}

	@Override
	public int getRewindReviveTicks() {
		return rewindReviveTicks;
	}

	@Override
	public void rewindStatusEffectDurations(long rewindStep) {
		for (var effect : getActiveEffects()) {
			((StatusEffectInstanceAccessor) effect).rewindDuration(rewindStep);
		}
	}

	/**
	 * Gives the instance returned by the map lookup in tickEffects a reference to its owning
	 * entity before vanilla ticks it.
	 */
	@ModifyExpressionValue(method = "tickEffects", at = @At(value = "INVOKE", target = "Ljava/util/Map;get(Ljava/lang/Object;)Ljava/lang/Object;"))
	private Object onGetStatusEffect(Object original) {
		((StatusEffectInstanceAccessor) original).setEntityInstance((LivingEntity) (Object) this);
		return original;
	}

	/**
	 * Targets the second Iterator.next call in tickEffects, so the effects reached through
	 * iteration get the same owner reference.
	 */
	@ModifyExpressionValue(method = "tickEffects", at = @At(value = "INVOKE", target = "Ljava/util/Iterator;next()Ljava/lang/Object;", ordinal = 1))
	private Object modifyIteratorNext(Object original) {
		((StatusEffectInstanceAccessor) original).setEntityInstance((LivingEntity) (Object) this);
		return original;
	}

	@Inject(method = "tickEffects", at = @At("TAIL"))
	private void onTickStatusEffectsEnd(CallbackInfo ci) {
		// This runs at the end of the tick, so the server clears the synced flag once insulation
		// has expired. onEffectsRemoved is not the only way it can go away. Clients may not hold
		// the effect list, so they keep the flag the server sends.
		if (!level().isClientSide() && entityData.get(TEMPORAL_INSULATED) && !hasEffect(ModStatusEffects.TEMPORAL_INSULATION)) {
			entityData.set(TEMPORAL_INSULATED, false);
		}
	}

	@Inject(method = "tickEffects", at = @At("HEAD"), cancellable = true)
	private void temporaldisjunction$gateTickEffects(CallbackInfo ci) {
		if (level().isClientSide()) {
			return;
		}
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), level().dimension().identifier().toString());

		// Immune entities ignore the region and use the clock at multiplier 1.0. When that clock
		// declines the tick, the vanilla effect tick is skipped.
		if (TemporalDisjunctionUnit.isEntityImmune(this)) {
			if (!SharedRegionClockManager.getClock(1.0f).shouldRun()) {
				ci.cancel();
			}
			return;
		}

		// If the entity is not immune, use the region multiplier when inside a region.
		float timeMultiplier = region == null ? 1.0f : region.getTimeMultiplier();
		if (!SharedRegionClockManager.getClock(timeMultiplier).shouldRun()) {
			ci.cancel();
			return;
		}

		// Rewinding happens only on ticks the clock lets through. It replaces the vanilla tick, so
		// effects never count down while inside a rewinding region.
		if (region != null && region.isRewind) {
			rewindStatusEffectDurations(region.time);
			ci.cancel();
		}
	}

	@Inject(at = @At("HEAD"), method = "handleEntityEvent", cancellable = true)
	private void onHandleStatus(byte status, CallbackInfo ci) {
		// While a client revive window is open, statuses 3 and 60 are dropped so they do not act
		// on the revived entity.
		if (level().isClientSide() && rewindReviveTicks > 0 && (status == 3 || status == 60)) {
			ci.cancel();
			return;
		}

		// Status 127 is our custom state for REVERSED_DEATH entity event
		if (status == 127) {
			((ILivingEntity) this).setDeathTime(0);
			((ILivingEntity) this).temporaldisjunction$setHurtTime(0);
			((ILivingEntity) this).setDead(false);
			// Health is raised only on the client here, so the revived entity is not shown at zero
			// health; server health is left as it is.
			if (level().isClientSide() && ((LivingEntity) (Object) this).getHealth() <= 0.0f) {
				((LivingEntity) (Object) this).setHealth(1.0f);
			}
			// Restores an upright pose and recomputes the hitbox for it.
			setPose(Pose.STANDING);
			refreshDimensions();
			if (level().isClientSide() && !((Object) this instanceof Player)) {
				makePoofParticles();
			}
			// Start the reverse-death timer and the revive window.
			setRewindDeathTime(1);
			// A value of 1 starts the reverse-death timer. The revive window then covers the next
			// 60 calls to tick.
			setRewindReviveTicks(60);
		}
	}

	@Unique
	private boolean isTemporalInsulatorSuitEquipped() {
		ItemStack helmet = equipment.get(EquipmentSlot.HEAD);
		ItemStack chestplate = equipment.get(EquipmentSlot.CHEST);
		ItemStack leggings = equipment.get(EquipmentSlot.LEGS);
		ItemStack boots = equipment.get(EquipmentSlot.FEET);
		return TemporalDisjunctionUnit.isItemImmuneToRewindEffects(helmet)
				&& TemporalDisjunctionUnit.isItemImmuneToRewindEffects(chestplate)
				&& TemporalDisjunctionUnit.isItemImmuneToRewindEffects(leggings)
				&& TemporalDisjunctionUnit.isItemImmuneToRewindEffects(boots);
	}

	@Override
	public EntityDataAccessor<Boolean> getTemporalInsulationTrackedDataKey() {
		return TEMPORAL_INSULATED;
	}

	@Override
	@Unique
	public boolean hasTemporalInsulation() {
		return entityData.get(TEMPORAL_INSULATED);
	}

	/**
	 * A synced boolean, so clients learn insulation state without the effect list. It is
	 * registered with a default of false in onDefineSynchedData.
	 */
	@Unique
	private static final EntityDataAccessor<Boolean> TEMPORAL_INSULATED =
			SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BOOLEAN);

	/**
	 * Must run for every living entity, otherwise get and set on TEMPORAL_INSULATED would fail for
	 * an undefined key.
	 */
	@Inject(method = "defineSynchedData", at = @At("HEAD"))
	private void onDefineSynchedData(SynchedEntityData.Builder builder, CallbackInfo ci) {
		builder.define(TEMPORAL_INSULATED, false);
	}

	@Inject(at = @At("HEAD"), method = "tick")
	private void onTick(CallbackInfo ci) {
		// Apply temporal insulation effect if full suit is equipped
		if (!level().isClientSide() && isTemporalInsulatorSuitEquipped()) {
			// The effect lasts 60 ticks, is ambient and has no particles. Since it is reapplied
			// every tick the suit is worn, it lapses at most 60 ticks after a piece is removed.
			addEffect(
					new MobEffectInstance(ModStatusEffects.TEMPORAL_INSULATION, 60, 0, true, false)
			);
		}

		// Keep the entity alive for as long as the revive window lasts.
		if (rewindReviveTicks > 0) {
			// Runs on both sides. Each tick it resets the death state and lifts zero health back
			// to 1, so death cannot start during the window.
			rewindReviveTicks--;
			((ILivingEntity) this).setDeathTime(0);
			((ILivingEntity) this).temporaldisjunction$setHurtTime(0);
			((ILivingEntity) this).setDead(false);
			if (((LivingEntity) (Object) this).getHealth() <= 0.0f) {
				((LivingEntity) (Object) this).setHealth(1.0f);
			}
		}

		// Advance the reverse death timer each tick
		if (rewindDeathTime > 0) {
			// The counter is non-zero for 19 ticks, from 1 to 19; the tick that reaches 20 resets
			// it.
			rewindDeathTime++;
			// Stop the timer after 20 ticks
			if (rewindDeathTime == 20) {
				rewindDeathTime = 0;
			}
		}
	}

	@Inject(method = "isDeadOrDying", at = @At("HEAD"), cancellable = true)
	private void temporaldisjunction$keepRevivingEntityAlive(CallbackInfoReturnable<Boolean> cir) {
		// Returning false makes vanilla checks treat the entity as alive regardless of health.
		if (rewindReviveTicks > 0) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "tickDeath", at = @At("HEAD"), cancellable = true)
	private void temporaldisjunction$cancelDeathTickDuringRewindRevive(CallbackInfo ci) {
		// Skips the death animation tick and keeps the death counter at zero while reviving.
		if (rewindReviveTicks > 0) {
			((ILivingEntity) this).setDeathTime(0);
			((ILivingEntity) this).setDead(false);
			ci.cancel();
		}
	}

	@Inject(method = "die", at = @At("HEAD"), cancellable = true)
	private void temporaldisjunction$cancelDieDuringRewindRevive(DamageSource damageSource, CallbackInfo ci) {
		if (rewindReviveTicks > 0) {
			((ILivingEntity) this).setDeathTime(0);
			((ILivingEntity) this).temporaldisjunction$setHurtTime(0);
			((ILivingEntity) this).setDead(false);
			// Unlike the event handler, this path raises health only on the server.
			if (!level().isClientSide() && ((LivingEntity) (Object) this).getHealth() <= 0.0f) {
				((LivingEntity) (Object) this).setHealth(1.0f);
			}
			ci.cancel();
		}
	}

	@Inject(at = @At("HEAD"), method = "die")
	private void onDeath(DamageSource damageSource, CallbackInfo ci) {
		if (level().isClientSide()) {
			return;
		}
		var entity = this;
		String dimension = level().dimension().identifier().toString();
		var region = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), dimension);
		// Deaths inside a rewinding region are not recorded.
		if (region != null && region.isRewind) {
			return;
		}
		// Memories use the region's own time when inside a non-rewinding region, and world game
		// time otherwise.
		long time = region == null ? level().getGameTime() : region.time;
		var output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, this.registryAccess());
		saveWithoutId(output);
		MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_DESTROY, getUUID(), entity.level().dimension(), output,
				entity.getType(), entity.position(), entity.getYRot(), entity.getXRot()
		);
		RewindEngine.remember(dimension, time, memory);
		TemporalDisjunctionMod.entityVelocityMap.remove(this.getUUID());
		UUID thisUUID = UUID.fromString(this.getStringUUID());
		TemporalDisjunctionMod.attributeContainerMap.removeByValue(thisUUID);
		TemporalDisjunctionMod.attributeInstanceMap.removeByValue(thisUUID);
	}

	@Inject(at = @At("TAIL"), method = "<init>")
	private void onInit(EntityType<? extends LivingEntity> entityType, Level world, CallbackInfo info) {
		AttributeSupplier defaultAttributeContainer = DefaultAttributes.getSupplier(entityType);
		AttributeMap newAttributes = new EntityReferencedAttributeContainer(defaultAttributeContainer, this);
		newAttributes.assignAllValues(attributes);
		this.attributes = newAttributes;
	}

	@Inject(at = @At("HEAD"), method = "onEffectAdded")
	private void onStatusEffectApplied(MobEffectInstance effect, @Nullable Entity source, CallbackInfo info) {
		// The insulation effect only sets the synced flag, on both sides, and is never recorded as
		// a memory.
		if (effect.is(ModStatusEffects.TEMPORAL_INSULATION)) {
			entityData.set(TEMPORAL_INSULATED, true);
			return;
		}
		// Every other effect is recorded on the server as an apply update, with the effect
		// instance attached.
		if (!level().isClientSide()) {
			DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), level().dimension().identifier().toString());
			if (region != null && region.isRewind) {
				return;
			}
			long time = region == null ? level().getGameTime() : region.time;
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.STATUS_EFFECT_UPDATE, level().dimension(), getUUID(), position(), "apply", effect);
			RewindEngine.remember(level().dimension().identifier().toString(), time, memory);
		}
	}

	@Inject(at = @At("HEAD"), method = "onEffectsRemoved")
	private void onStatusEffectRemoved(Collection<MobEffectInstance> effects, CallbackInfo ci) {
		if (!level().isClientSide()) {
			DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), level().dimension().identifier().toString());
			// Each removed effect is handled separately. Insulation clears the synced flag, and
			// each other effect produces its own remove memory.
			if (region == null || !region.isRewind) {
				for (MobEffectInstance effect : effects) {
					if (effect.is(ModStatusEffects.TEMPORAL_INSULATION)) {
						entityData.set(TEMPORAL_INSULATED, false);
					} else {
						long time = region == null ? level().getGameTime() : region.time;
						MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.STATUS_EFFECT_UPDATE, level().dimension(), getUUID(), position(), "remove", effect);
						RewindEngine.remember(level().dimension().identifier().toString(), time, memory);
					}
				}
			}
		}
	}

	@Inject(at = @At("HEAD"), method = "swing(Lnet/minecraft/world/InteractionHand;Z)V")
	private void onEntitySwingHand(InteractionHand hand, boolean updateSelf, CallbackInfo info) {
		String dimension = level().dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
		// Records the hand and the updateSelf flag on the server; swings inside a rewinding region
		// are ignored.
		if (region == null || !region.isRewind) {
			if (!level().isClientSide()) {
				long time = region == null ? level().getGameTime() : region.time;
				MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.HAND_SWING, getUUID(), level().dimension(), position(), hand, updateSelf);
				RewindEngine.remember(dimension, time, memory);
			}
		}
	}

	@Inject(at = @At("HEAD"), method = "actuallyHurt", cancellable = true)
	private void onDamaged(ServerLevel world, DamageSource source, float amount, CallbackInfo info) {
		String dimension = level().dimension().identifier().toString();
		var region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
		// Inside a rewinding region the damage is cancelled outright.
		if (region != null && region.isRewind) {
			if (region != null && region.isRewind) {
				info.cancel();
			}
		} else {
			// Outside one, the hit is recorded with position only, not the amount, and vanilla
			// damage still applies.
			long time = region == null ? level().getGameTime() : region.time;
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_DAMAGED,
				getUUID(), level().dimension(), position()
			);
			RewindEngine.remember(dimension, time, memory);
		}
	}

	@Inject(at = @At("HEAD"), method = "setLastHurtByMob")
	private void temporaldisjunction$rememberAggroSourceChange(LivingEntity attacker, CallbackInfo info) {
		// Skipping during replay keeps restored aggro changes from being recorded again as new
		// memories.
		if (level().isClientSide() || RewindEngine.isReplaying()) {
			return;
		}

		// Only mobs are recorded. The bundle holds the state from before this call: target, last
		// attacker, anger target, anger end time and hurt timestamp.
		if ((Object) this instanceof Mob mob) {
			LivingEntity oldLastHurtByMob = getLastHurtByMob();
			String dimension = level().dimension().identifier().toString();
			DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), dimension);
			if (region != null && region.isRewind) {
				return;
			}

			// Mobs that are not neutral store a null anger target and an end time of 0.
			NeutralMob neutralMob = mob instanceof NeutralMob neutral ? neutral : null;
			EntityReference<LivingEntity> oldPersistentAngerTarget = neutralMob == null ? null : neutralMob.getPersistentAngerTarget();
			long oldPersistentAngerEndTime = neutralMob == null ? 0L : neutralMob.getPersistentAngerEndTime();
			LivingEntity oldTarget = mob.getTarget();

			long time = region == null ? level().getGameTime() : region.time;
			MemoryBundle memory = new MemoryBundle(
				MemoryBundle.MemoryType.ENTITY_TARGET_UPDATE,
				level().dimension(),
				getUUID(),
				position(),
				oldTarget == null ? null : oldTarget.getUUID(),
				oldLastHurtByMob == null ? null : oldLastHurtByMob.getUUID(),
				oldPersistentAngerTarget,
				oldPersistentAngerEndTime,
				getLastHurtByMobTimestamp()
			);
			RewindEngine.remember(dimension, time, memory);
		}
	}

	@Inject(at = @At("HEAD"), method = "setItemSlot")
	private void onEntityEquip(EquipmentSlot slot, ItemStack stack, CallbackInfo info) {
		// Players are excluded. The stack recorded is the one that was in the slot before the
		// replacement, with null stored as ItemStack.EMPTY.
		if (!level().isClientSide() && this.getType() != EntityType.PLAYER) {
			String dimension = level().dimension().identifier().toString();
			DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
			if (region != null && region.isRewind) {
				return;
			}
			ItemStack oldStack = equipment.get(slot);
			long time = region == null ? level().getGameTime() : region.time;
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_EQUIP, getUUID(), level().dimension(), position(), slot, oldStack == null ? ItemStack.EMPTY : oldStack);
			RewindEngine.remember(dimension, time, memory);
		}
	}
}

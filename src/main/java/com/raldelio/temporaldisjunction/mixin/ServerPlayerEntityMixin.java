/*
 * Hooks server player behaviour for temporal fields. It records experience, dimension, camera and
 * respawn changes as rewind memories, runs sleep checks against a field's own clock, and tracks
 * field entry and exit on each tick. Every recording hook runs at HEAD, so the stored values are
 * the ones before the change. Each looks up the field at the player's position and skips recording
 * while that field rewinds. The per-tick tracking keeps lastEnteredRegion and isInsideSomeField in
 * step and sends a time sync whenever the player's field changes.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.ServerPlayerEntityAccessor;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.mojang.authlib.GameProfile;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerEntityMixin extends Player implements ServerPlayerEntityAccessor {
	/**
	 * The field the player was in on the last tick, or null when outside every field. It is
	 * compared with equals on each tick.
	 */
	@Unique private DisjunctionField lastEnteredRegion;
	/**
	 * True exactly while lastEnteredRegion is non-null; exposed through
	 * ServerPlayerEntityAccessor.
	 */
	@Unique private boolean isInsideSomeField = false;

	public ServerPlayerEntityMixin(Level level, GameProfile profile) {
		super(level, profile);
	}

	@Shadow public abstract ServerLevel level();
	@Shadow public abstract Entity getCamera();
	@Shadow public abstract ServerPlayer.RespawnConfig getRespawnConfig();

	@Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;ZZ)Lnet/minecraft/world/entity/item/ItemEntity;",
			at = @At("HEAD"))
	private void clearMTDURegionOnDrop(ItemStack stack, boolean randomDirection, boolean retainOwnership,
			CallbackInfoReturnable<ItemEntity> info) {
		// Runs before the stack leaves the player, for every dropped stack.
		TemporalDisjunctionUnit.clearMTDURegion(stack);
	}

	/**
	 * All four experience setters share one snapshot, taken before the change is applied.
	 */
	@Inject(at = @At("HEAD"), method = "giveExperiencePoints")
	private void onAddExperience(int exp, CallbackInfo info) {
		snapshotExperience();
	}

	@Inject(at = @At("HEAD"), method = "setExperienceLevels")
	private void onSetExperienceLevel(int level, CallbackInfo info) {
		snapshotExperience();
	}

	@Inject(at = @At("HEAD"), method = "giveExperienceLevels")
	private void onAddExperienceLevels(int levels, CallbackInfo info) {
		snapshotExperience();
	}

	@Inject(at = @At("HEAD"), method = "setExperiencePoints")
	private void onSetExperiencePoints(int exp, CallbackInfo info) {
		snapshotExperience();
	}

	@Inject(at = @At("HEAD"), method = "teleportTo(Lnet/minecraft/server/level/ServerLevel;DDDLjava/util/Set;FFZ)Z")
	private void onMoveToWorld(ServerLevel level, double destX, double destY, double destZ, Set<Relative> relatives,
			float yaw, float pitch, boolean resetCamera, CallbackInfoReturnable<Boolean> info) {
		// Teleports within the current dimension are not recorded. At HEAD the player is still in
		// the source level, so the memory holds the dimension and position being left.
		if (level.dimension().equals(this.level().dimension())) return;
		String dimension = this.level().dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
		if (region == null || !region.isRewind) {
			long time = region == null ? this.level().getGameTime() : region.time;
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.PLAYER_DIMENSION_UPDATE, this.level().dimension(), this.position(), this.getUUID());
			RewindEngine.remember(dimension, time, memory);
		}
	}

	@Inject(at = @At("HEAD"), method = "setCamera")
	private void onSetCameraEntity(Entity entity, CallbackInfo info) {
		String dimension = this.level().dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
		if (region == null || !region.isRewind) {
			// At HEAD, getCamera still returns the old camera. If that camera is the player itself
			// nothing is recorded, so only switching away from another entity's view leaves a
			// memory, and that memory holds the other entity's UUID.
			Entity camera = this.getCamera();
			UUID cameraEntityUUID = camera.getUUID();
			UUID playerEntityUUID = this.getUUID();
			if (cameraEntityUUID.equals(playerEntityUUID)) return;
			long time = region == null ? this.level().getGameTime() : region.time;
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.SET_CAMERA_ENTITY, this.level().dimension(), this.position(), cameraEntityUUID, playerEntityUUID);
			RewindEngine.remember(dimension, time, memory);
		}
	}

	/**
	 * Swaps the environment attributes read while the player starts sleeping. Outside any field
	 * the level's own set is returned; inside a field a fresh set is built.
	 */
	@Redirect(method = "startSleepInBed", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;environmentAttributes()Lnet/minecraft/world/attribute/EnvironmentAttributeSystem;"))
	private EnvironmentAttributeSystem modifySleepEnvironmentAttributes(ServerLevel level, BlockPos pos) {
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(net.minecraft.world.phys.Vec3.atLowerCornerOf(pos), level.dimension().identifier().toString());
		if (region == null) return level.environmentAttributes();

		// Build the attributes from the field's own clock instead of the world's
		long regionTime = level.dimensionType().hasFixedTime() ? level.getOverworldClockTime() : region.timeOfDay % 24000L;
		EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder().addDefaultLayers(level);
		// Each timeline layer gets a clock that ignores its input and always returns the same
		// regionTime, so every timeline sees the field's moment.
		level.dimensionType().timelines().forEach(timeline -> builder.addTimelineLayer(timeline, clock -> regionTime));
		return builder.build();
	}

	/**
	 * Both bed rule checks go through testBedRule, so a conditional rule is judged by the field's
	 * clock at the bed position rather than by the world's.
	 */
	@Redirect(method = "startSleepInBed", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/attribute/BedRule;canSleep(Lnet/minecraft/world/level/Level;)Z"))
	private boolean modifyCanSleep(BedRule bedRule, Level level, BlockPos pos) {
		return testBedRule(bedRule.canSleep(), level, pos);
	}

	@Redirect(method = "startSleepInBed", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/attribute/BedRule;canSetSpawn(Lnet/minecraft/world/level/Level;)Z"))
	private boolean modifyCanSetSpawn(BedRule bedRule, Level level, BlockPos pos) {
		return testBedRule(bedRule.canSetSpawn(), level, pos);
	}

	@Override public boolean isInsideSomeField() { return isInsideSomeField; }

	@Inject(at = @At("HEAD"), method = "tick")
	private void onTick(CallbackInfo info) {
		ServerLevel level = level();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), level.dimension().identifier().toString());
		// Handles entering a field, or moving straight from one field into a different one. The
		// old field gets its leave call first, then the new field gets its enter call, followed by
		// a single time sync. Staying in the same field does nothing.
		if (region != null && (lastEnteredRegion == null || !lastEnteredRegion.equals(region))) {
			if (lastEnteredRegion != null) {
				lastEnteredRegion.onLeaveRegion(this);
			}

			lastEnteredRegion = region;
			region.onEnterRegion(this);
			isInsideSomeField = true;
			TemporalDisjunctionUnit.sendTimeSync((ServerPlayer)((Object) this));
		} else {
			// Leaving the last field for open world clears the tracked state and syncs again.
			// Being outside with nothing tracked does nothing.
			if (region == null && lastEnteredRegion != null) {
				lastEnteredRegion.onLeaveRegion(this);
				lastEnteredRegion = null;
				isInsideSomeField = false;
				TemporalDisjunctionUnit.sendTimeSync((ServerPlayer)((Object) this));
			}
		}
	}

	@Inject(at = @At("HEAD"), method = "setRespawnPosition")
	private void onSetSpawnPoint(ServerPlayer.RespawnConfig respawnConfig, boolean sendMessage, CallbackInfo info) {
		// No memory is recorded while the rewind engine is replaying, so spawn changes applied by
		// a replay are not stored again.
		if (RewindEngine.isReplaying()) return;
		String dimension = this.level().dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
		if (region == null || !region.isRewind) {
			long time = region == null ? this.level().getGameTime() : region.time;
			// Read before the new config is applied, so the memory holds the old and new respawn
			// settings together with the message flag.
			ServerPlayer.RespawnConfig oldRespawn = getRespawnConfig();
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.SET_PLAYER_SPAWN, this.level().dimension(), this.getUUID(), respawnConfig, oldRespawn, sendMessage);
			RewindEngine.remember(dimension, time, memory);
		}
	}

	@Unique
	private void snapshotExperience() {
		String dimension = this.level().dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(this.position(), dimension);
		if (region == null || !region.isRewind) {
			long time = region == null ? this.level().getGameTime() : region.time;
			// At HEAD, totalExperience and experienceLevel still hold the values from before the
			// change.
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.EXP_UPDATE, this.level().dimension(), this.position(), this.getUUID(), this.totalExperience, this.experienceLevel);
			RewindEngine.remember(dimension, time, memory);
		}
	}

	@Unique
	private boolean testBedRule(BedRule.Rule rule, Level level, BlockPos pos) {
		// ALWAYS and NEVER are answered directly; any other rule falls back to the field-aware
		// darkness check.
		if (rule == BedRule.Rule.ALWAYS) return true;
		if (rule == BedRule.Rule.NEVER) return false;
		return isRegionNightForSleep(level, pos);
	}

	@Unique
	private boolean isRegionNightForSleep(Level level, BlockPos pos) {
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(net.minecraft.world.phys.Vec3.atLowerCornerOf(pos), level.dimension().identifier().toString());
		// Beds outside every field, or on a non-server level, use the vanilla WHEN_DARK test.
		if (region == null || !(level instanceof ServerLevel serverLevel)) return BedRule.Rule.WHEN_DARK.test(level);
		// Inside a field, a fixed-time dimension never counts as night. Otherwise thunder allows
		// sleep, and without thunder sleep is allowed only when the field reports that it is not
		// day.
		if (serverLevel.dimensionType().hasFixedTime()) return false;
		if (region.isThundering(serverLevel.dimensionType())) return true;
		return !region.isDay(serverLevel.dimensionType());
	}
}

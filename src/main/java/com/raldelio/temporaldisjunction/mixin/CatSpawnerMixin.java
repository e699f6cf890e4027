/*
 * Controls cat spawning through a shared clock for each dimension and DisjunctionField, rather
 * than through vanilla's countdown. After every `tick`, `nextTick` is forced back to 0. At the
 * head of each `spawnCat`, the spawn is cancelled unless the clock for the spawn's key grants a
 * fixed amount of consumption. That clock is built with the field's raw time multiplier, or 1.0
 * outside any field.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.SharedRegionClock;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.CatSpawner;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CatSpawner.class)
public abstract class CatSpawnerMixin
{
	@Shadow
	private int nextTick;
	@Shadow
	protected abstract void spawnInVillage(ServerLevel world, BlockPos pos);
	@Shadow
	protected abstract void spawnInHut(ServerLevel world, BlockPos pos);
	@Shadow
	protected abstract void spawnCat(BlockPos pos, ServerLevel world, boolean village);

	@Inject(at = @At("RETURN"), method = "tick(Lnet/minecraft/server/level/ServerLevel;Z)V")
	private void onSpawn(ServerLevel world, boolean spawnMonsters, CallbackInfo ci)
	{
		// Resetting after each tick keeps the vanilla countdown from being what spaces out spawn
		// attempts; the clock check below does that instead.
		nextTick = 0;
	}

	@Inject(at = @At(value = "HEAD"), method = "spawnCat(Lnet/minecraft/core/BlockPos;Lnet/minecraft/server/level/ServerLevel;Z)V", cancellable = true)
	private void onSpawnGeneral(BlockPos pos, ServerLevel world, boolean village, CallbackInfo ci)
	{
		String worldName = world.dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atCenterOf(pos), worldName);
		// Produces keys such as `CAT_SPAWNER@minecraft:overworld@GLOBAL` outside fields, or the
		// field's id in place of GLOBAL, so each field limits its own spawns.
		String key = "CAT_SPAWNER@" + worldName + "@" + (region == null ? "GLOBAL" : region.id);
		float timeMultiplier = region == null ? 1.0f : region.getRawTimeMultiplier();
		SharedRegionClock clock = SharedRegionClockManager.getClock(timeMultiplier, key);
		// If the clock refuses the consumption, the spawn is cancelled before any cat is placed.
		if (!clock.tryConsume(key, 60000000000L))
			ci.cancel();
	}
}

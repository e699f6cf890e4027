/*
 * Mixin into ServerLevel that does two jobs for the rewind system. It records world activity as
 * rewind memories: sounds, particles, level and entity events, block animations, block breaking
 * progress, respawn changes and entity spawns. It also gates vanilla ticking of entities, random
 * and scheduled ticks, precipitation, lightning, time, weather, the world border, the dragon fight
 * and the entity manager. Each check looks up the DisjunctionField covering the position in this
 * dimension, and most memories are stamped with that region's own time, or with game time outside
 * any region. Each region runs its own copy of the vanilla weather cycle and sends the changes
 * only to players inside it. Level-wide work follows the 1.0 SharedRegionClockManager clock.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.EntityEventAccessor;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.ServerParticleTimeline;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.WorldBorderMemoryTracker;
import com.raldelio.temporaldisjunction.sound.ServerAuxiliarySoundTimeline;
import com.raldelio.temporaldisjunction.sound.ServerLevelEventTimeline;
import com.raldelio.temporaldisjunction.sound.ServerSoundTimeline;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Extending Level lets the injected code call inherited members such as random, getRainLevel and
 * getThunderLevel directly on this.
 */
@Mixin(ServerLevel.class)
public abstract class ServerWorldMixin extends Level {

    /**
     * Used while waking sleepers to reach the clock manager and iterate every loaded level.
     */
    @Shadow @Final private MinecraftServer server;
    /**
     * Last lid data seen for each container position and block, kept per level instance.
     * onBlockAnimationEvent reads the previous value from it so a memory can hold the state to go
     * back to. It is a concurrent map, so access from more than one thread stays consistent.
     */
    @Unique private final ConcurrentHashMap<ContainerEventKey, Integer> temporaldisjunction$containerEventData = new ConcurrentHashMap<>();
	/**
	 * Static, so one counter is shared by every level. Its increment is the final term of each
	 * explosion seed, so two explosions in the same tick at the same point with the same source
	 * still get different seeds.
	 */
	@Unique private static final AtomicLong temporaldisjunction$explosionSoundSequence = new AtomicLong();
	/**
	 * Vanilla's weather interval providers. advanceRegionWeather samples them so each region
	 * reproduces the vanilla rain and thunder timing.
	 */
	@Shadow @Final public static IntProvider RAIN_DELAY;
	@Shadow @Final public static IntProvider RAIN_DURATION;
	@Shadow @Final private static IntProvider THUNDER_DELAY;
	@Shadow @Final public static IntProvider THUNDER_DURATION;

	/**
	 * Exists only because the class extends Level and Java needs a super constructor call.
	 */
	protected ServerWorldMixin(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess, Holder<DimensionType> dimensionTypeRegistration, boolean isClientSide, boolean isDebug, long biomeZoomSeed, int maxChainedNeighborUpdates) {
        super(levelData, dimension, registryAccess, dimensionTypeRegistration, isClientSide, isDebug, biomeZoomSeed, maxChainedNeighborUpdates);
    }

    /**
     * Read by initializeRegionWeather to seed a region's weather from the level's current weather.
     */
    @Shadow public abstract WeatherData getWeatherData();

	@Inject(method = "<init>", at = @At("TAIL"))
	private void temporaldisjunction$registerWorldBorder(MinecraftServer server, Executor executor, LevelStorageSource.LevelStorageAccess levelStorage, ServerLevelData levelData, ResourceKey dimension, LevelStem levelStem, boolean isDebug, long biomeZoomSeed, List customSpawners, boolean tickTime, CallbackInfo ci) {
		// Runs at the end of ServerLevel construction, so each level is registered with the border
		// tracker once, when it is created.
		WorldBorderMemoryTracker.register(temporaldisjunction$level());
	}

	@Inject(
		method = "playSeededSound(Lnet/minecraft/world/entity/Entity;DDDLnet/minecraft/core/Holder;Lnet/minecraft/sounds/SoundSource;FFJ)V",
		at = @At("HEAD")
	)
	private void temporaldisjunction$capturePositionSound(Entity sourceEntity, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed, CallbackInfo ci) {
        // Captured at HEAD, before vanilla sends the sound. The anchor is null because the sound
        // plays at fixed coordinates.
        ServerSoundTimeline.capture((ServerLevel) (Object) this, sourceEntity, null, new Vec3(x, y, z), sound, source, volume, pitch, seed);
	}

	@Inject(
		method = "playSeededSound(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/core/Holder;Lnet/minecraft/sounds/SoundSource;FFJ)V",
		at = @At("HEAD")
	)
	private void temporaldisjunction$captureEntitySound(Entity sourceEntity, Entity anchorEntity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed, CallbackInfo ci) {
        // The position is the anchor entity's position at the moment of the call. The captured
        // point is fixed even if the entity later moves.
        ServerSoundTimeline.capture((ServerLevel) (Object) this, sourceEntity, anchorEntity, anchorEntity.position(), sound, source, volume, pitch, seed);
	}

	@Inject(
		method = "explode(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;Lnet/minecraft/world/level/ExplosionDamageCalculator;DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;Lnet/minecraft/core/particles/ParticleOptions;Lnet/minecraft/core/particles/ParticleOptions;Lnet/minecraft/util/random/WeightedList;Lnet/minecraft/core/Holder;)V",
		at = @At("HEAD")
	)
	private void temporaldisjunction$captureExplosionSound(Entity sourceEntity, DamageSource damageSource, ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction, ParticleOptions smallParticle, ParticleOptions largeParticle, WeightedList<ExplosionParticleInfo> blockParticles, Holder<SoundEvent> explosionSound, CallbackInfo ci) {
        // The explosion sound is rebuilt here from a seed computed on the spot, with BLOCKS source
        // and volume 4.0, so the timeline gets a reproducible pitch.
        ServerLevel level = (ServerLevel) (Object) this;
        long seed = temporaldisjunction$explosionSoundSeed(level, sourceEntity, x, y, z);
        RandomSource soundRandom = RandomSource.create(seed);
        // Two floats in [0,1) give a difference in (-1,1). Scaled by 0.2 and added to 1, then
        // multiplied by 0.7, the pitch lands in (0.56, 0.84). Example: draws 0.5 and 0.25 give (1
        // + 0.05) * 0.7 = 0.735.
        float pitch = (1.0F + (soundRandom.nextFloat() - soundRandom.nextFloat()) * 0.2F) * 0.7F;
        ServerSoundTimeline.capture(level, sourceEntity, null, new Vec3(x, y, z), explosionSound, SoundSource.BLOCKS, 4.0F, pitch, seed);
        // The particle recorded is chosen by selectExplosionParticle from the explosion's radius
        // and interaction.
        ServerParticleTimeline.captureExplosion(level, temporaldisjunction$selectExplosionParticle(radius, interaction, smallParticle, largeParticle), new Vec3(x, y, z));
    }

    /**
     * Folds game time, the raw bits of x, y and z, the source entity's UUID halves (when there is
     * a source) and the shared sequence into one long using a 31-multiplier hash. Long overflow
     * simply wraps. Example: at game time 100, the first step gives 3100 plus the bit pattern of
     * x. A null source just drops the two UUID steps.
     */
    @Unique
    private static long temporaldisjunction$explosionSoundSeed(ServerLevel level, Entity sourceEntity, double x, double y, double z) {
        long seed = level.getGameTime();
        seed = seed * 31L + Double.doubleToLongBits(x);
        seed = seed * 31L + Double.doubleToLongBits(y);
        seed = seed * 31L + Double.doubleToLongBits(z);
        if (sourceEntity != null) {
            seed = seed * 31L + sourceEntity.getUUID().getMostSignificantBits();
            seed = seed * 31L + sourceEntity.getUUID().getLeastSignificantBits();
        }
        return seed * 31L + temporaldisjunction$explosionSoundSequence.getAndIncrement();
    }

    @Unique
    private ParticleOptions temporaldisjunction$selectExplosionParticle(float radius, Level.ExplosionInteraction interaction, ParticleOptions smallParticle, ParticleOptions largeParticle) {
        // MOB explosions touch blocks only when the MOB_GRIEFING rule is on. NONE never does, and
        // BLOCK, TNT and TRIGGER always do.
        boolean interactsWithBlocks = switch (interaction) {
            case NONE -> false;
            case MOB -> this.getGameRules().get(GameRules.MOB_GRIEFING);
            case BLOCK, TNT, TRIGGER -> true;
        };
        // Example: radius 4 with TNT gives largeParticle. Radius 4 with NONE, or radius 1.5 with
        // BLOCK, gives smallParticle.
        return radius < 2.0F || !interactsWithBlocks ? smallParticle : largeParticle;
    }

	@Inject(
		method = "sendParticles(Lnet/minecraft/core/particles/ParticleOptions;ZZDDDIDDDD)I",
		at = @At("HEAD")
	)
	private <T extends ParticleOptions> void temporaldisjunction$captureBroadcastParticles(T particle, boolean force, boolean alwaysShow, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double maxSpeed, CallbackInfoReturnable<Integer> cir) {
        // Records particles sent to all nearby players, capturing the arguments before vanilla
        // sends them.
        ServerParticleTimeline.captureBroadcast(temporaldisjunction$level(), particle, force, alwaysShow, new Vec3(x, y, z), count, offsetX, offsetY, offsetZ, maxSpeed);
    }

	@Inject(
		method = "sendParticles(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/core/particles/ParticleOptions;ZZDDDIDDDD)Z",
		at = @At("HEAD")
	)
	private <T extends ParticleOptions> void temporaldisjunction$captureTargetedParticles(ServerPlayer target, T particle, boolean force, boolean alwaysShow, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double maxSpeed, CallbackInfoReturnable<Boolean> cir) {
        // Records particles sent to one player, keeping the target so a replay can address the
        // same player.
        ServerParticleTimeline.captureTargeted(temporaldisjunction$level(), target, particle, force, alwaysShow, new Vec3(x, y, z), count, offsetX, offsetY, offsetZ, maxSpeed);
    }

	@Inject(
		method = "levelEvent(Lnet/minecraft/world/entity/Entity;ILnet/minecraft/core/BlockPos;I)V",
		at = @At("HEAD")
	)
	private void temporaldisjunction$captureLevelEvent(Entity sourceEntity, int eventId, BlockPos position, int data, CallbackInfo ci) {
        // The false flag marks a normal, position-bound level event. The global variant below
        // passes true.
        ServerLevelEventTimeline.capture((ServerLevel) (Object) this, eventId, position, data, false);
	}

	@Inject(
		method = "globalLevelEvent(ILnet/minecraft/core/BlockPos;I)V",
		at = @At("HEAD")
	)
	private void temporaldisjunction$captureGlobalLevelEvent(int eventId, BlockPos position, int data, CallbackInfo ci) {
        // Global level events share the same timeline, told apart only by the true flag.
        ServerLevelEventTimeline.capture((ServerLevel) (Object) this, eventId, position, data, true);
	}

	@Inject(
		method = "broadcastEntityEvent(Lnet/minecraft/world/entity/Entity;B)V",
		at = @At("HEAD")
	)
	private void temporaldisjunction$captureEntityAudioEvent(Entity entity, byte eventId, CallbackInfo ci) {
        // Every entity event byte is handed over. ServerAuxiliarySoundTimeline decides which ones
        // it keeps.
        ServerAuxiliarySoundTimeline.captureEntityEvent((ServerLevel) (Object) this, entity, eventId);
    }

	@Shadow public abstract void tickNonPassenger(Entity entity);

	@Shadow public abstract LevelData.RespawnData getRespawnData();

	@Shadow public abstract void setRespawnData(LevelData.RespawnData respawnData);

	@Shadow public abstract GameRules getGameRules();

	@Inject(at = @At("HEAD"), method = "destroyBlockProgress")
	private void onSetBlockBreakingInfo(int entityId, BlockPos pos, int progress, CallbackInfo info) {
        // Block breaking progress is remembered so a rewind can restore crack overlays.
        ServerLevel level = temporaldisjunction$level();
		String dimension = temporaldisjunction$dimension();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), dimension);
        // Nothing is recorded while the region holding pos is rewinding. Outside any region the
        // entry is stamped with game time, inside one with the region's time.
        if (region == null || !region.isRewind) {
            long time = region == null ? level.getGameTime() : region.time;
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.BLOCK_BREAKING_INFO, level.dimension(), pos, progress);
			RewindEngine.remember(dimension, time, memory);
		}
	}

	@Inject(at = @At("HEAD"), method = "blockEvent", cancellable = true)
	private void temporaldisjunction$suppressBlockEventDuringRewind(BlockPos pos, Block block, int type, int data, CallbackInfo info) {
		// Runs at HEAD so a piston's block event can be cancelled before it acts. In a rewinding
		// region, only events from PistonBaseBlock blocks are dropped.
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), this.temporaldisjunction$dimension());
		if (region != null && region.isRewind && block instanceof PistonBaseBlock) {
			// A cancelled call returns early, so onBlockAnimationEvent at TAIL does not run for
			// it.
			info.cancel();
		}
	}

	@Inject(at = @At("TAIL"), method = "blockEvent")
	private void onBlockAnimationEvent(BlockPos pos, Block block, int type, int data, CallbackInfo info) {
        ServerLevel level = temporaldisjunction$level();
		String dimension = temporaldisjunction$dimension();
        // The lid map below is updated even while the region rewinds, so it keeps following the
        // data clients last received.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), dimension);
        int rewindData = data;
        if (temporaldisjunction$isContainerLidEvent(block, type)) {
            // pos.immutable() is needed because a mutable BlockPos used as a map key could change
            // after insertion.
            ContainerEventKey key = new ContainerEventKey(pos.immutable(), block);
            Integer previousData = this.temporaldisjunction$containerEventData.put(key, data);
            // Example: a stored 2 followed by new data 1 records 2, the value a rewind must bring
            // back.
            if (previousData != null) {
                rewindData = previousData;
            } else {
                // With no history, the earlier state is guessed: data 1 gives 0, data 3 gives 2,
                // and data 0 gives 1.
                rewindData = data > 0 ? data - 1 : 1;
            }
        }
        if (region == null || !region.isRewind) {
            long time = region == null ? level.getGameTime() : region.time;
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.BLOCK_ANIMATION, level.dimension(), pos, block, type, rewindData);
            RewindEngine.remember(dimension, time, memory);
        }
	}

    @Unique
    private static boolean temporaldisjunction$isContainerLidEvent(Block block, int type) {
        // Only event type 1 on chests, ender chests and shulker boxes counts. Any other block or
        // type is treated as a plain animation with its data unchanged.
        return type == 1 && (block instanceof ChestBlock || block instanceof EnderChestBlock || block instanceof ShulkerBoxBlock);
    }

    @Unique
    private record ContainerEventKey(BlockPos pos, Block block) {
    }

	@Inject(at = @At("HEAD"), method = "setRespawnData")
	private void onSetSpawnPos(LevelData.RespawnData respawnData, CallbackInfo info) {
		// While RewindEngine is replaying, a spawn change is itself a restore and is not recorded
		// again.
		if (RewindEngine.isReplaying()) {
			return;
		}

        ServerLevel level = temporaldisjunction$level();
		BlockPos pos = respawnData.pos();
		String dimension = temporaldisjunction$dimension();
        // The region is looked up at the new spawn position, but the memory stores
        // getRespawnData(), which at HEAD is still the old value to restore.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), dimension);
        if (region == null || !region.isRewind) {
            long time = region == null ? level.getGameTime() : region.time;
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.SET_WORLD_SPAWN, level.dimension(), pos, this.getRespawnData());
			RewindEngine.remember(dimension, time, memory);
		}
	}

	@Inject(at = @At("TAIL"), method = "addFreshEntity")
	private void onFreshEntitySpawn(Entity entity, CallbackInfoReturnable<Boolean> info) {
		// getReturnValueZ is the add's success flag. snapshotEntitySpawn ignores failed adds.
		snapshotEntitySpawn(entity, info.getReturnValueZ());
	}

	@Inject(at = @At("TAIL"), method = "addWithUUID")
	private void onUuidEntitySpawn(Entity entity, CallbackInfoReturnable<Boolean> info) {
		// Entities added by UUID go through the same spawn snapshot as fresh spawns.
		snapshotEntitySpawn(entity, info.getReturnValueZ());
	}

	@WrapWithCondition(
		method = "tick",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/border/WorldBorder;tick()V")
	)
	private boolean modifyWorldBorderTick(WorldBorder worldBorder) {
		// The border ticks only when the point at its center, taken at y 0, is allowed to tick in
		// this dimension.
		var center = new Vec3(worldBorder.getCenterX(), 0.0, worldBorder.getCenterZ());
		return TemporalDisjunctionUnit.shouldTick(center, temporaldisjunction$dimension());
	}

	@WrapWithCondition(method = "tick", at = @At(
		value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;advanceWeatherCycle()V"))
	private boolean modifyTickWeather(ServerLevel level) {
        // Per-region weather advances on every call, whatever the global clock says. Only the
        // level-wide cycle below depends on the clock.
        this.tickRegionWeather(level);
		// When the global clock runs, global weather is remembered before vanilla's
		// advanceWeatherCycle changes it. The returned flag decides whether vanilla runs at all.
		boolean shouldAdvanceGlobalWeather = SharedRegionClockManager.getClock(1.0f).shouldRun();
        if (shouldAdvanceGlobalWeather) {
            DisjunctionField.rememberGlobalWeather(level);
        }
        return shouldAdvanceGlobalWeather;
	}

	@Inject(method = "resetWeatherCycle", at = @At("HEAD"))
	private void temporaldisjunction$rememberGlobalWeatherBeforeSleepReset(CallbackInfo info) {
		// Sleeping clears global weather through resetWeatherCycle, so the state is saved first to
		// let a rewind restore it.
		DisjunctionField.rememberGlobalWeather(this.temporaldisjunction$level());
	}

	@ModifyExpressionValue(method = "tick", at = @At(
		value = "INVOKE", target = "Lnet/minecraft/server/players/SleepStatus;areEnoughSleeping(I)Z"))
	private boolean modifyCanSkipNight(boolean original) {
		// The night can be skipped only if enough players sleep and the global clock runs on this
		// tick.
		return original && SharedRegionClockManager.getClock(1.0f).shouldRun();
	}

	@ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/world/level/gamerules/GameRules;get(Lnet/minecraft/world/level/gamerules/GameRule;)Ljava/lang/Object;", ordinal = 1))
	private Object disableVanillaSleepTimeSkip(Object original) {
		// Replaces the second GameRules.get result in tick with false, whatever the rule's stored
		// value is.
		return false;
	}

	@ModifyArgs(
		method = "wakeUpAllPlayers",
		at = @At(value = "INVOKE", target = "Ljava/util/List;forEach(Ljava/util/function/Consumer;)V"))
	private void modifyWakeSleepingPlayers(Args args) {
		// Shared by every invocation of the consumer within this wake-up, so the global clock
		// moves at most once however many sleepers stand outside regions.
		AtomicBoolean isWorldTimeUpdated = new AtomicBoolean(false);
		@SuppressWarnings("unchecked")
		Consumer<ServerPlayer> consumer = player -> {
            ServerLevel level = this.temporaldisjunction$level();
			String dimension = this.temporaldisjunction$dimension();
            DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(player.position(), dimension);

			// Time is advanced only under the ADVANCE_TIME rule. Otherwise players are simply
			// woken.
			if (level.getGameRules().get(GameRules.ADVANCE_TIME)) {
				if (region == null) {
					if (!isWorldTimeUpdated.get()) {
						// Every level whose default clock is the same one gets its total ticks
						// remembered before the clock jumps to the wake-up marker.
						level.dimensionType().defaultClock().ifPresent((clock) -> {
							long timeOfDay = server.clockManager().getTotalTicks(clock);
							for (ServerLevel clockLevel : server.getAllLevels()) {
								if (clockLevel.dimensionType().defaultClock().filter(clock::equals).isPresent()) {
									DisjunctionField.rememberGlobalTime(clockLevel, timeOfDay);
								}
							}
							server.clockManager().moveToTimeMarker(clock, ClockTimeMarkers.WAKE_UP_FROM_SLEEP);
						});
						isWorldTimeUpdated.set(true);
					}
				} else {
					// isRegionTimeUpdated limits each region to one skip per wake-up even when
					// several of its players sleep.
					if (!region.isRegionTimeUpdated) {
						long nextDay = region.timeOfDay + 24000L;
						if (!region.isRewind) {
							var memory = new MemoryBundle(MemoryBundle.MemoryType.TIME_SKIP,
								level.dimension(), region.timeOfDay, region.id);
							RewindEngine.remember(dimension, region.time, memory);
						}
						// Rounds up to the start of the next day. Example: timeOfDay 13000 gives
						// nextDay 37000, and 37000 - 13000 = 24000. An exact 24000 becomes 48000.
						region.timeOfDay = nextDay - nextDay % 24000L;
						region.isRegionTimeUpdated = true;
						// Sleep also clears a raining region's weather, but only under
						// ADVANCE_WEATHER, and its weather is remembered before the timers and
						// flags are zeroed.
						if (level.getGameRules().get(GameRules.ADVANCE_WEATHER) && region.isRaining(level.dimensionType())) {
							region.rememberWeather(level);
							region.rainTime = 0;
							region.isRaining = false;
							region.thunderTime = 0;
							region.isThundering = false;
						}
					}
				}
			}
			// Each player is woken whether or not any time was advanced for them.
			player.stopSleepInBed(false, false);
		};
		// Replaces the consumer vanilla passes to forEach, so the logic above runs in its place
		// for each player being woken.
		args.set(0, consumer);
		// The ModifyArgs handler runs before forEach is invoked, so every region in this dimension
		// starts the wake-up with its flag cleared. getOrDefault avoids a null when the dimension
		// has no regions.
		TemporalDisjunctionUnit.dimensionRegionsServerMap.getOrDefault(
			this.temporaldisjunction$dimension(), new ConcurrentHashMap<>()).values().forEach(region -> region.isRegionTimeUpdated = false);
	}

	@WrapWithCondition(
		method = "tick",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/server/level/ServerLevel;tickTime()V"
		)
	)
	private boolean modifyTickTime(ServerLevel level) {
		// Level time advances only on ticks where the shared 1.0 clock runs.
		return SharedRegionClockManager.getClock(1.0f).shouldRun();
	}

	@Inject(at = @At("TAIL"), method = "tick")
	private void temporaldisjunction$snapshotRegionScheduledTicks(BooleanSupplier shouldKeepTicking, CallbackInfo info) {
		ConcurrentHashMap<String, DisjunctionField> regions =
			TemporalDisjunctionUnit.dimensionRegionsServerMap.get(this.temporaldisjunction$dimension());
		// Dimensions without registered regions skip the snapshot entirely.
		if (regions == null || regions.isEmpty()) {
			return;
		}

		ServerLevel level = this.temporaldisjunction$level();
		for (DisjunctionField region : regions.values()) {
			if (!region.isRewind) {
				// After the level tick finishes, every non-rewinding region snapshots its
				// scheduled ticks, capturing ticks queued during this tick.
				region.snapshotScheduledTicks(level);
			}
		}
	}

	@WrapWithCondition(
		method = "tick",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/dimension/end/EnderDragonFight;tick()V"
		)
	)
	private boolean modifyEnderDragonFightTick(EnderDragonFight instance) {
		// The dragon fight advances only with the global clock.
		return SharedRegionClockManager.getClock(1.0f).shouldRun();
	}

	@WrapWithCondition(
		method = "tick",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/entity/PersistentEntitySectionManager;tick()V"
		)
	)
	private boolean modifyEntityManagerTick(PersistentEntitySectionManager<Entity> instance) {
		// Entity section management advances only with the global clock.
		return SharedRegionClockManager.getClock(1.0f).shouldRun();
	}

	@Inject(at = @At("HEAD"), method = "tickNonPassenger", cancellable = true)
	private void modifyEntityTick(Entity entity, CallbackInfo info) {
		// The region comes from the entity's own level dimension, not from
		// temporaldisjunction$dimension().
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), entity.level().dimension().identifier().toString());

		// Track entity events for rewinding, unless the entity's region is currently rewinding.
		if (SharedRegionClockManager.getClock(0.5f).shouldRun() && (region == null || !region.isRewind)) {
			((EntityEventAccessor) entity).trackEntityEvents(region);
		}

		// Check player immunity first
		if (entity instanceof Player player && TemporalDisjunctionUnit.isPlayerImmune(player)) {
			// Player is always immune - only allow system forced time ticks
			if (!SharedRegionClockManager.getClock(1.0f).shouldRun()) {
				// Immune players skip the region check but still stop when the global clock does
				// not run.
				info.cancel();
			}
			// Because of this return, a player is never tested by isEntityImmune or by the region
			// rules below.
			return; // Priority: if player is immune, don't check entity immunity
		}
		// Check entity immunity
		else if (!(entity instanceof Player) && TemporalDisjunctionUnit.isEntityImmune(entity)) {
			// Entity is always immune - only allow system forced ticks
			if (!SharedRegionClockManager.getClock(1.0f).shouldRun()) {
				// Immune non-player entities behave like immune players and follow only the global
				// clock.
				info.cancel();
			}
			return;
		}

		if (!TemporalDisjunctionUnit.shouldTick(region)) {
			// During rewind, status effects of living entities keep ticking at the region's time multiplier.
			if (region != null && region.isRewind && entity instanceof LivingEntity) {
				// getTimeMultiplier selects the clock, so status effects on rewinding living
				// entities advance at the region's rate while the entity tick itself is cancelled.
				if (SharedRegionClockManager.getClock(region.getTimeMultiplier()).shouldRun()) {
					((ILivingEntity) entity).invokeTickStatusEffects();
				}
			}
			info.cancel();
		}
	}

	@Inject(at = @At("HEAD"), method = "tickPrecipitation", cancellable = true)
	private void onTickPrecipitationStart(BlockPos pos, CallbackInfo info) {
		// The lookup ignores Y, so a column's precipitation belongs to the region above or below
		// it. The region goes into a thread-local so the later hooks in this same call can read
		// it.
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOfIgnoreY(Vec3.atLowerCornerOf(pos), this.temporaldisjunction$dimension());
		this.precipitationRegion.set(region);
		if (!TemporalDisjunctionUnit.shouldTick(region)) {
			// A call cancelled at HEAD does not reach the RETURN injector, so the thread-local is
			// cleared here instead.
			this.precipitationRegion.remove();
			info.cancel();
		}
	}

	@ModifyExpressionValue(method = "tickPrecipitation", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isRaining()Z"))
	private boolean modifyIsRaining(boolean original) {
		DisjunctionField region = this.precipitationRegion.get();
		// Inside a region, rain comes from the region's own weather. Outside, vanilla's value
		// stands.
		return region != null ? region.isRaining(this.temporaldisjunction$level().dimensionType()) : original;
	}

	@WrapWithCondition(method = "tickPrecipitation", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/world/level/block/Block;handlePrecipitation(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/biome/Biome$Precipitation;)V"))
	private boolean modifyPrecipitationTick(Block block, BlockState state, Level level, BlockPos pos, Biome.Precipitation precipitation) {
		// Precipitation effects on blocks follow the same region stored at HEAD.
		return TemporalDisjunctionUnit.shouldTick(this.precipitationRegion.get());
	}

	@Inject(method = "tickPrecipitation", at = @At("RETURN"))
	private void onTickPrecipitationEnd(BlockPos pos, CallbackInfo ci) {
		// Clears the region so a later tickPrecipitation on this thread does not see a stale one.
		this.precipitationRegion.remove();
	}

	@WrapWithCondition(
		method = "tickChunk",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;randomTick(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V")
	)
	private boolean modifyBlockRandomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Block random ticks run only where the position may tick.
		return TemporalDisjunctionUnit.shouldTick(Vec3.atLowerCornerOf(pos), this.temporaldisjunction$dimension());
	}

	@WrapWithCondition(
		method = "tickChunk",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/material/FluidState;randomTick(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V")
	)
	private boolean modifyFluidRandomTick(FluidState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Fluid random ticks use the same per-position check as blocks.
		return TemporalDisjunctionUnit.shouldTick(Vec3.atLowerCornerOf(pos), this.temporaldisjunction$dimension());
	}

	@ModifyExpressionValue(method = "tickThunder", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isRaining()Z"))
	private boolean modifyThunderIsRaining(boolean original) {
		// Forced true so the level-wide rain state cannot block lightning. modifyHasRain makes the
		// per-position decision.
		return true;
	}

	@ModifyExpressionValue(method = "tickThunder", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isThundering()Z"))
	private boolean modifyIsThundering(boolean original) {
		// Forced true for the same reason. Per-region thunder is checked in modifyHasRain.
		return true;
	}

	@WrapOperation(method = "tickThunder", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/server/level/ServerLevel;isRainingAt(Lnet/minecraft/core/BlockPos;)Z"))
	private boolean modifyHasRain(ServerLevel level, BlockPos pos, Operation<Boolean> original) {
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), this.temporaldisjunction$dimension());
		// Thunder comes from the region when there is one, otherwise from the level.
		boolean isThundering = region != null ? region.isThundering(level.dimensionType()) : level.isThundering();
		// Short-circuit order means vanilla's isRainingAt is called only when it is thundering.
		// Lightning also needs the region to be ticking.
		return isThundering && original.call(level, pos) && TemporalDisjunctionUnit.shouldTick(region);
	}

	@Inject(at = @At("HEAD"), method = "tickBlock", cancellable = true)
	private void modifyScheduledBlockTick(BlockPos pos, Block block, CallbackInfo info) {
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), this.temporaldisjunction$dimension());
		if (region != null) {
			// The executed tick is removed from the region's bookkeeping before any cancel, so it
			// is dropped there even when a rewind suppresses it.
			region.removeOrderedTick(pos, block);
			if (region.isRewind) {
				// A rewinding region swallows the block tick.
				info.cancel();
			}
		}
	}

	@Inject(at = @At("HEAD"), method = "tickFluid", cancellable = true)
	private void modifyScheduledFluidTick(BlockPos pos, Fluid fluid, CallbackInfo info) {
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), this.temporaldisjunction$dimension());
		if (region != null) {
			// Fluid ticks follow the same rule: bookkeeping first, then cancel inside a rewinding
			// region.
			region.removeOrderedTick(pos, fluid);
			if (region.isRewind) {
				info.cancel();
			}
		}
	}

	/**
	 * Per-thread, per-level slot that carries the region from the HEAD hook of tickPrecipitation
	 * to its inner hooks.
	 */
	@Unique
	private final ThreadLocal<DisjunctionField> precipitationRegion = new ThreadLocal<>();

	@Unique
	private void snapshotEntitySpawn(Entity entity, boolean added) {
		// Failed adds and players are not recorded.
		if (!added || entity.getType() == EntityType.PLAYER) {
			return;
		}

		String dimension = entity.level().dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), dimension);
		if (region == null || !region.isRewind) {
			long time = region == null ? entity.level().getGameTime() : region.time;
			// The memory stores UUID, dimension and spawn position so the rewind can find the
			// spawned entity.
			MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_SPAWN, entity.getUUID(), entity.level().dimension(), entity.position());
			RewindEngine.remember(dimension, time, memory);
		}
	}

	/**
	 * <p>Advances the independent weather state of every region in this dimension that is not rewinding,
	 * and sends the resulting weather changes to the players inside it.</p>
	 */
	@Unique
	private void tickRegionWeather(ServerLevel level) {
		String dimension = temporaldisjunction$dimension();
		// Ensures the map exists, so the get on the next line cannot return null.
		TemporalDisjunctionUnit.dimensionRegionsServerMap.putIfAbsent(dimension, new ConcurrentHashMap<>());
		for (DisjunctionField region : TemporalDisjunctionUnit.dimensionRegionsServerMap.get(dimension).values()) {
			// Runs for every region, rewinding or not, so each region's weather is seeded from the
			// level the first time it is seen.
			this.initializeRegionWeather(region);
			if (!region.isRewind && SharedRegionClockManager.getClock(region.getTimeMultiplier()).shouldRun()) {
				// Raining state is captured before advancing so sendRegionWeatherChanges can
				// detect a start or stop.
				boolean wasRaining = region.isRaining(level.dimensionType());
				region.rememberWeather(level);
				this.advanceRegionWeather(region, level);
				this.sendRegionWeatherChanges(region, level, wasRaining);
			}
		}
	}

	@Unique
	private void initializeRegionWeather(DisjunctionField region) {
		// The flag makes the copy happen only once, so later changes to global weather do not
		// overwrite a region's weather.
		if (region.isWeatherTimeInitialized) {
			return;
		}

		WeatherData weather = this.getWeatherData();
		region.clearWeatherTime = weather.getClearWeatherTime();
		region.rainTime = weather.getRainTime();
		region.thunderTime = weather.getThunderTime();
		region.isRaining = weather.isRaining();
		region.isThundering = weather.isThundering();
		// Partial tick 0 and 1 give the previous and current level values, matching the region's
		// two gradient fields.
		region.thunderGradientPrev = this.getThunderLevel(0.0F);
		region.thunderGradient = this.getThunderLevel(1.0F);
		region.rainGradientPrev = this.getRainLevel(0.0F);
		region.rainGradient = this.getRainLevel(1.0F);
		region.isWeatherTimeInitialized = true;
	}

	@Unique
	private void advanceRegionWeather(DisjunctionField region, ServerLevel level) {
		// Dimensions without skylight or with a ceiling keep their weather and gradients frozen.
		if (!this.temporaldisjunction$canHaveWeather(level)) {
			return;
		}

		// Without ADVANCE_WEATHER the timers and flags stay put, but the gradients below still
		// move toward the current flags.
		if (level.getGameRules().get(GameRules.ADVANCE_WEATHER)) {
			int clear = region.clearWeatherTime;
			int thunder = region.thunderTime;
			int rain = region.rainTime;
			boolean thundering = region.isThundering;
			boolean raining = region.isRaining;
			// Trace: with clear 1 and not raining, this tick sets clear 0 and rain 1. The next
			// tick reduces rain to 0 and flips raining to true.
			if (clear > 0) {
				clear--;
				thunder = thundering ? 0 : 1;
				rain = raining ? 0 : 1;
				thundering = false;
				raining = false;
			} else {
				if (thunder > 0) {
					if (--thunder == 0) {
						thundering = !thundering;
					}
				} else if (thundering) {
					// An expired timer is refilled from the duration provider when the state is
					// on, and from the delay provider when it is off.
					thunder = THUNDER_DURATION.sample(this.random);
				} else {
					thunder = THUNDER_DELAY.sample(this.random);
				}
				if (rain > 0) {
					if (--rain == 0) {
						raining = !raining;
					}
				} else if (raining) {
					rain = RAIN_DURATION.sample(this.random);
				} else {
					rain = RAIN_DELAY.sample(this.random);
				}
			}
			region.clearWeatherTime = clear;
			region.thunderTime = thunder;
			region.rainTime = rain;
			region.isThundering = thundering;
			region.isRaining = raining;
		}
		region.thunderGradientPrev = region.thunderGradient;
		// Each run moves a gradient by 0.01 within [0,1], so a full fade from 0 to 1 takes 100
		// runs of the region's clock.
		region.thunderGradient = Mth.clamp(region.thunderGradient + (region.isThundering ? 0.01F : -0.01F), 0.0F, 1.0F);
		region.rainGradientPrev = region.rainGradient;
		region.rainGradient = Mth.clamp(region.rainGradient + (region.isRaining ? 0.01F : -0.01F), 0.0F, 1.0F);
	}

	@Unique
	private void sendRegionWeatherChanges(DisjunctionField region, ServerLevel level, boolean wasRaining) {
		// Level changes are sent only when a gradient actually moved on this run.
		if (region.rainGradientPrev != region.rainGradient) {
			this.sendRegionWeatherPacket(region, level, ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, region.rainGradient);
		}
		if (region.thunderGradientPrev != region.thunderGradient) {
			this.sendRegionWeatherPacket(region, level, ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, region.thunderGradient);
		}
		// When rain starts or stops, the start or stop event is sent with 0.0, followed by both
		// current levels for the region's players.
		if (wasRaining != region.isRaining(level.dimensionType())) {
			this.sendRegionWeatherPacket(region, level, wasRaining ? ClientboundGameEventPacket.STOP_RAINING : ClientboundGameEventPacket.START_RAINING, 0.0F);
			this.sendRegionWeatherPacket(region, level, ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, region.rainGradient);
			this.sendRegionWeatherPacket(region, level, ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, region.thunderGradient);
		}
	}

	@Unique
	private void sendRegionWeatherPacket(DisjunctionField region, ServerLevel level, ClientboundGameEventPacket.Type event, float value) {
		// One packet is built and sent to every player in the region.
		ClientboundGameEventPacket packet = new ClientboundGameEventPacket(event, value);
		for (ServerPlayer player : level.players()) {
			// Only players inside the region receive its weather.
			if (region.contains(player.position())) {
				player.connection.send(packet);
			}
		}
	}

	@Unique
	private boolean temporaldisjunction$canHaveWeather(ServerLevel level) {
		// Weather applies only to dimensions with skylight and no ceiling.
		return level.dimensionType().hasSkyLight() && !level.dimensionType().hasCeiling();
	}

	@Unique
	private ServerLevel temporaldisjunction$level() {
		// The double cast lets the mixin refer to itself as the target ServerLevel.
		return (ServerLevel) (Object) this;
	}

	@Unique
	private String temporaldisjunction$dimension() {
		// The dimension identifier string is the key for region lookups and for RewindEngine
		// memories.
		return this.temporaldisjunction$level().dimension().identifier().toString();
	}

}

/*
 * Makes five pieces of the server chunk cache's tick wait on the shared region clock: purging
 * stale tickets, distance manager updates, both ChunkMap tick calls and clearing the cache. Every
 * wrapper uses the same test. It lets its call run when the clock allows this tick or when the mod
 * flags the server as closing, so a paused clock never holds back this work during shutdown. Calls
 * in tick that are not wrapped run as normal.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.TicketStorage;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Each wrapper below gates one call inside tick on the shared clock, so chunk and ticket
 * work pauses with the rest of the world.
 */
@Mixin(ServerChunkCache.class)
public abstract class ServerChunkManagerMixin extends ChunkSource {

    /**
     * Shadow members bind to the target class's field or method with the same name and signature,
     * so these reach the real ServerChunkCache state rather than new copies.
     */
    @Shadow @Final private ServerLevel level;
    @Shadow @Final private TicketStorage ticketStorage;
    @Shadow private boolean spawnEnemies;
    @Shadow @Nullable private NaturalSpawner.SpawnState lastSpawnState;
    @Shadow @Final public ChunkMap chunkMap;
    @Shadow private long lastInhabitedUpdate;

    @Shadow
    protected abstract void tickChunks();

    @Shadow
    protected abstract void clearCache();

    @Shadow protected abstract void getFullChunk(long pos, Consumer<LevelChunk> chunkConsumer);

    @Shadow
    abstract boolean runDistanceManagerUpdates();

    @Shadow
    public abstract void tick(BooleanSupplier shouldKeepTicking, boolean tickChunks);

    @Shadow
    protected abstract void broadcastChangedChunks(ProfilerFiller profiler);

    @Shadow
    protected abstract void tickChunks(ProfilerFiller profiler, long timeDelta);

    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/TicketStorage;purgeStaleTickets(Lnet/minecraft/server/level/ChunkMap;)V"))
    private boolean modifyTicketManagerTick(TicketStorage instance, ChunkMap serverChunkLoadingManager) {
        // For example, if shouldRun is false but isServerClosing is true, the result is true and
        // purgeStaleTickets runs. Only when both are false is it skipped, which leaves stale
        // tickets in place until a later allowed tick.
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerChunkCache;runDistanceManagerUpdates()Z"))
    private boolean modifyUpdateChunks(ServerChunkCache instance) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ChunkMap has a no-argument tick and a tick taking a BooleanSupplier. This target's
     * descriptor matches only the no-argument one, and the next wrapper covers the other.
     */
    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ChunkMap;tick()V"))
    private boolean modifyTickEntityMovement(ChunkMap instance) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ChunkMap;tick(Ljava/util/function/BooleanSupplier;)V"))
    private boolean modifyChunkLoadingManagerTick(ChunkMap instance, BooleanSupplier shouldKeepTicking) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each wrapper asks the clock again, so whether this call runs is decided separately from the
     * earlier ones in the same tick.
     */
    @WrapWithCondition(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerChunkCache;clearCache()V"))
    private boolean modifyInitChunkCaches(ServerChunkCache instance) {
        if(SharedRegionClockManager.getClock(1.0f).shouldRun() || TemporalDisjunctionMod.isServerClosing) {
            return true;
        } else {
            return false;
        }
    }
}

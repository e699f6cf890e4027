/*
 * Replaces each VillageSiege tick with one run for the whole world plus one run per disjunction
 * field in the level's dimension. Each field keeps its own VillageSiege instance, so its countdown
 * is separate. Each run draws budget from a SharedRegionClock keyed by dimension and field and
 * scaled by the field's time multiplier, so it may execute zero or several vanilla ticks per call.
 * During a run currentField is set, so the wrapped daylight, siege-time and village checks use the
 * field's time and bounds. A thread-local carries the player found in tryToSetupSiege to the
 * isVillage check that follows.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.ServerPlayerEntityAccessor;
import com.raldelio.temporaldisjunction.SharedRegionClock;
import com.raldelio.temporaldisjunction.SharedRegionClockManager;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.ZombieSiegeManagerAccessor;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.ClockTimeMarker;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.ai.village.VillageSiege;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(VillageSiege.class)
public class ZombieSiegeManagerMixin implements ZombieSiegeManagerAccessor {

    /**
     * Null means the world-wide context; runForRegion sets it, on the instance being ticked, only
     * for the duration of one tick.
     */
    @Unique @Nullable
    private DisjunctionField currentField = null;

    /**
     * Keyed by field id. It is only filled on the instance whose tick is entered from outside; the
     * per-field instances reach vanilla logic directly and leave theirs empty.
     */
    @Unique
    private final Map<String, VillageSiege> regionManagers = new ConcurrentHashMap<>();

    /**
     * Static, so while it is true every VillageSiege tick on this thread skips the redirect in
     * onSpawn and runs the vanilla body; this is how the nested manager.tick calls work.
     */
    @Unique
    private static final ThreadLocal<Boolean> IN_CUSTOM_SPAWN = ThreadLocal.withInitial(() -> false);

    @WrapOperation(method = "tick(Lnet/minecraft/server/level/ServerLevel;Z)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isBrightOutside()Z"))
    private boolean modifyIsBrightOutside(ServerLevel instance, Operation<Boolean> original) {
        if(currentField != null) {
            // Inside a field, daylight comes from the field's clock for this dimension type
            // instead of the level's.
            return currentField.isDay(instance.dimensionType());
        }
        else {
            return original.call(instance);
        }
    }

    @WrapOperation(method = "tick(Lnet/minecraft/server/level/ServerLevel;Z)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/clock/ServerClockManager;isAtTimeMarker(Lnet/minecraft/core/Holder;Lnet/minecraft/resources/ResourceKey;)Z"))
    private boolean modifyIsAtTimeMarker(ServerClockManager instance, Holder<WorldClock> clock, ResourceKey<ClockTimeMarker> marker, Operation<Boolean> original) {
        // Only the village-siege marker is replaced. floorMod keeps negative times in range: -6000
        // and 66000 both map to 18000 and give true.
        if(currentField != null && marker.equals(ClockTimeMarkers.ROLL_VILLAGE_SIEGE)) {
            long timeOfDay = java.lang.Math.floorMod(currentField.timeOfDay, 24000L);
            return timeOfDay == 18000L;
        }
        else {
            return original.call(instance, clock, marker);
        }
    }

    /**
     * Filled by modifyGetBlockPos and read then cleared by modifyIsVillage, so blockPosition must
     * be called before isVillage within tryToSetupSiege.
     */
    @Unique
    private final ThreadLocal<ServerPlayer> serverPlayerEntity = new ThreadLocal<>();

    @WrapOperation(method = "tryToSetupSiege", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;blockPosition()Lnet/minecraft/core/BlockPos;"))
    private BlockPos modifyGetBlockPos(Player instance, Operation<BlockPos> original) {
        // Non-server players store nothing, and isVillage then falls back to vanilla.
        if(instance instanceof ServerPlayer) {
            serverPlayerEntity.set((ServerPlayer) instance);
        }
        return original.call(instance);
    }

    @WrapOperation(method = "tryToSetupSiege", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isVillage(Lnet/minecraft/core/BlockPos;)Z"))
    private boolean modifyIsVillage(ServerLevel instance, BlockPos blockPos, Operation<Boolean> original) {
        // 진입 시점의 serverPlayerEntity를 즉시 꺼내고 바로 정리
        final ServerPlayer player = serverPlayerEntity.get();
        serverPlayerEntity.remove();

        // 플레이어 정보를 얻을 수 없으면 기존 로직으로 폴백
        if(player == null) {
            return original.call(instance, blockPos);
        }

        // The player's exact position is tested against the field, not the blockPos that isVillage
        // received.
        final net.minecraft.world.phys.Vec3 pos = player.position();

        // 현재 컨텍스트가 Field 내부에서 실행 중이면, 해당 field 밖의 스폰은 차단
        if(currentField != null && !currentField.contains(pos)) {
            return false;
        }

        // 필드 밖 컨텍스트에서는 플레이어가 어떤 필드한 속해있다면 차단
        if(currentField == null && ((ServerPlayerEntityAccessor) player).isInsideSomeField()) {
            return false;
        }

        // 나머지 경우는 기존 로직 사용
        return original.call(instance, blockPos);
    }

    /**
     * Before tick reads nextSpawnTime, the rest of the tick is cancelled if the current field
     * should not advance, so neither the countdown nor spawning runs.
     */
    @Inject(method = "tick(Lnet/minecraft/server/level/ServerLevel;Z)V", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/ai/village/VillageSiege;nextSpawnTime:I", opcode = Opcodes.GETFIELD), cancellable = true)
    private void modifyCountdown(ServerLevel world, boolean spawnMonsters, CallbackInfo ci) {
        if(!TemporalDisjunctionUnit.shouldTick(currentField)) {
            ci.cancel();
        }
    }


    /**
     * The outer call is always cancelled; its own vanilla body only runs through the world-wide
     * runForRegion on this same instance.
     */
    @Inject(method = "tick(Lnet/minecraft/server/level/ServerLevel;Z)V", at = @At("HEAD"), cancellable = true)
    private void onSpawn(ServerLevel world, boolean spawnMonsters, CallbackInfo ci) {
        if (IN_CUSTOM_SPAWN.get()) return;   // 재진입 방지
        IN_CUSTOM_SPAWN.set(true);
        try {
            // 전역 매니저도 1회 실행
            runForRegion(world, spawnMonsters, null, (VillageSiege)(Object)this);

            // 각 region 매니저 실행
            Map<String, DisjunctionField> regions = TemporalDisjunctionUnit.dimensionRegionsServerMap.get(world.dimension().identifier().toString());
            // Drops managers whose field no longer exists; if the dimension has no fields, every
            // manager is dropped.
            regionManagers.keySet().removeIf(id -> regions == null || !regions.containsKey(id));
            if (regions != null) {
                for (DisjunctionField region : regions.values()) {
                    // 각 region에 대해 **독립적인** VillageSiege 인스턴스를 유지해야 별도의 nextSpawnTime 유지됨
                    VillageSiege manager = regionManagers.computeIfAbsent(region.id, id -> new VillageSiege());
                    runForRegion(world, spawnMonsters, region, manager);
                }
            }
        } finally {
            // Resetting in finally keeps an exception from leaving later ticks on this thread
            // stuck on the vanilla path.
            IN_CUSTOM_SPAWN.set(false);
        }
        ci.cancel();
    }

    @Unique
    private void runForRegion(ServerLevel world, boolean spawnMonsters, @org.jetbrains.annotations.Nullable DisjunctionField region, VillageSiege manager) {
        // Rewinding fields run no siege logic at all.
        if (region != null && region.isRewind) return;

        float mul = (region == null) ? 1.0f : region.getRawTimeMultiplier();
        // For example, the world-wide domain in the overworld is
        // "ZOMBIE_SIEGE@minecraft:overworld@GLOBAL".
        String domainId = "ZOMBIE_SIEGE@" + world.dimension().identifier() + "@" + (region == null ? "GLOBAL" : region.id);

        SharedRegionClock clk = SharedRegionClockManager.getClock(mul, domainId);

        // 50,000,000 ns is 50 ms, the length of one tick at 20 ticks per second.
        long MC_TICK_NS = 50_000_000L;
        // If the clock cannot yet pay for one tick, nothing runs this time; each loop pass below
        // has already been paid for.
        if (!clk.tryConsume(domainId, MC_TICK_NS)) return;

        // 여러 micro-tick을 이번 호출에서 실행
        ZombieSiegeManagerAccessor accessor = (ZombieSiegeManagerAccessor) manager;
        do {
            accessor.temporaldisjunction$setCurrentField(region);
            try {
                manager.tick(world, spawnMonsters);
            } finally {
                // Clearing in finally keeps a failed tick from leaving the field set on the
                // manager.
                accessor.temporaldisjunction$setCurrentField(null);
            }
        } while (clk.tryConsume(domainId, MC_TICK_NS));
    }

    /**
     * runForRegion calls this on the manager it is about to tick, since that instance may not be
     * this one.
     */
    @Override
    public void temporaldisjunction$setCurrentField(@org.jetbrains.annotations.Nullable DisjunctionField field) {
        this.currentField = field;
    }

    @Override
    public @org.jetbrains.annotations.Nullable DisjunctionField temporaldisjunction$getCurrentField() {
        return this.currentField;
    }
}

/*
 * Lets disjunction fields override the thunder check inside Monster.isDarkEnoughToSpawn. The HEAD
 * injection stores the spawn position and level in thread-local slots, the expression modifier
 * reads them when isThundering is evaluated, and the RETURN injection clears them, so the modifier
 * depends on the HEAD injection running first on the same thread.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Monster.class)
public class HostileEntityMixin {
    /**
     * Thread-local, so calls on different threads never read each other's position or level.
     */
    @Unique
    private static final ThreadLocal<BlockPos> blockPos = new ThreadLocal<>();
    @Unique
    private static final ThreadLocal<ServerLevelAccessor> world = new ThreadLocal<>();

    @ModifyExpressionValue(method = "isDarkEnoughToSpawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;isThundering()Z"))
    private static boolean modifyIsThundering(boolean original) {
        ServerLevel world = HostileEntityMixin.world.get().getLevel();
        DimensionType dimensionType = world.dimensionType();
        BlockPos pos = blockPos.get();

        // The block position becomes a Vec3 at the block's corner, e.g. (3, 64, -2) gives (3.0,
        // 64.0, -2.0).
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(new Vec3(pos.getX(), pos.getY(), pos.getZ()), world.dimension().identifier().toString());
        // Outside any field the level's own thundering value passes through unchanged.
        return region != null ? region.isThundering(dimensionType) : original;
    }

    @Inject(at = @At("HEAD"), method = "isDarkEnoughToSpawn")
    private static void onIsSpawnInDark(ServerLevelAccessor world, BlockPos pos, RandomSource random, CallbackInfoReturnable<Boolean> info) {
        blockPos.set(pos);
        HostileEntityMixin.world.set(world);
    }

    @Inject(at = @At("RETURN"), method = "isDarkEnoughToSpawn")
    private static void onIsSpawnInDarkEnd(ServerLevelAccessor world, BlockPos pos, RandomSource random, CallbackInfoReturnable<Boolean> info) {
        // Clearing the slots stops the thread from keeping the level referenced after the call.
        blockPos.remove();
        HostileEntityMixin.world.remove();
    }
}

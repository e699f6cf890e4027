/*
 * Hooks into Level so that block changes, neighbour updates, rain checks, block-entity ticks and
 * firework launches follow disjunction fields. On the server, setBlock passes the previous block
 * state and any block-entity NBT to RewindEngine.remember. Each record is keyed by dimension and
 * by either the world game time or the field's own time, and rewinding fields record nothing.
 * While a field rewinds, neighbour, shape and output-signal updates at positions inside it are
 * cancelled. Rain inside a field follows the field's weather, and block-entity ticks are gated by
 * TemporalDisjunctionUnit.shouldTick for the field at their position.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;
import com.raldelio.temporaldisjunction.sound.ServerAuxiliarySoundTimeline;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Abstract mixin on Level; the shadowed abstract methods bind to Level's own implementations once
 * the mixin is applied.
 */
@Mixin(Level.class)
public abstract class WorldMixin implements LevelAccessor, AutoCloseable {
    @Shadow
    public abstract @Nullable MinecraftServer getServer();

    @Shadow
    public abstract boolean setBlock(
            BlockPos pos,
            BlockState state,
            int flags,
            int maxUpdateDepth
    );

    @Override
    @Shadow
    public abstract @Nullable BlockEntity getBlockEntity(BlockPos pos);

    @Shadow public abstract boolean shouldTickBlocksAt(BlockPos blockPos);

    @Override
    @Shadow public abstract boolean isClientSide();

    /**
     * Runs before vanilla createFireworks and hands the launch position, velocity and explosion
     * list to ServerAuxiliarySoundTimeline; client-side levels record nothing.
     */
    @Inject(method = "createFireworks(DDDDDDLjava/util/List;)V", at = @At("HEAD"))
    private void temporaldisjunction$captureFireworkAudio(
            double x,
            double y,
            double z,
            double velocityX,
            double velocityY,
            double velocityZ,
            List<FireworkExplosion> explosions,
            CallbackInfo ci
    ) {
        // The cast through Object is needed because the mixin class is not statically a
        // ServerLevel.
        if ((Object) this instanceof ServerLevel level) {
            ServerAuxiliarySoundTimeline.captureFireworks(level, x, y, z, velocityX, velocityY, velocityZ, explosions);
        }
    }

    /**
     * Each suppression hook here cancels the vanilla call outright when its position lies in a
     * rewinding field, so nothing reacts to blocks changing there.
     */
    @Inject(at = @At("HEAD"), method = "updateNeighborsAt", cancellable = true)
    private void temporaldisjunction$suppressNeighborUpdatesDuringRewind(BlockPos pos, Block block, Orientation orientation, CallbackInfo info) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            info.cancel();
        }
    }

    @Inject(at = @At("HEAD"), method = "updateNeighborsAtExceptFromFacing", cancellable = true)
    private void temporaldisjunction$suppressNeighborUpdatesDuringRewind(BlockPos pos, Block block, Direction direction, Orientation orientation, CallbackInfo info) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            info.cancel();
        }
    }

    @Inject(at = @At("HEAD"), method = "updateNeighbourForOutputSignal", cancellable = true)
    private void temporaldisjunction$suppressOutputSignalUpdatesDuringRewind(BlockPos pos, Block block, CallbackInfo info) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            info.cancel();
        }
    }

    @Inject(at = @At("HEAD"), method = "neighborChanged(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/Block;Lnet/minecraft/world/level/redstone/Orientation;)V", cancellable = true)
    private void temporaldisjunction$suppressNeighborChangedDuringRewind(BlockPos pos, Block block, Orientation orientation, CallbackInfo info) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            info.cancel();
        }
    }

    @Inject(at = @At("HEAD"), method = "neighborChanged(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/Block;Lnet/minecraft/world/level/redstone/Orientation;Z)V", cancellable = true)
    private void temporaldisjunction$suppressNeighborChangedDuringRewind(BlockState state, BlockPos pos, Block block, Orientation orientation, boolean notify, CallbackInfo info) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            info.cancel();
        }
    }

    /**
     * Only pos, the block being told about the change, is checked; a neighbourPos outside the
     * field does not stop suppression when pos is inside.
     */
    @Inject(at = @At("HEAD"), method = "neighborShapeChanged", cancellable = true)
    private void temporaldisjunction$suppressNeighborShapeChangedDuringRewind(Direction direction, BlockPos pos, BlockPos neighborPos, BlockState neighborState, int flags, int maxUpdateDepth, CallbackInfo info) {
        if (temporaldisjunction$isInRewindRegion(pos)) {
            info.cancel();
        }
    }

    /**
     * Client levels always get false, so suppression only happens on the server. The block
     * position becomes its lower corner, e.g. (3, 64, -2) becomes (3.0, 64.0, -2.0), and the field
     * is looked up by the dimension identifier string. The result is true only when a field exists
     * there and its isRewind flag is set.
     */
    @Unique
    private boolean temporaldisjunction$isInRewindRegion(BlockPos pos) {
        Level level = (Level) (Object) this;
        if (level.isClientSide()) {
            return false;
        }
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(
            Vec3.atLowerCornerOf(pos),
            level.dimension().identifier().toString()
        );
        return region != null && region.isRewind;
    }

    /**
     * Injected at HEAD, so getBlockState and getBlockEntity still see the contents from before the
     * write.
     */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
             at = @At("HEAD"))
    private void onSetBlockState(BlockPos pos, BlockState state, int flags, int maxUpdateDepth, CallbackInfoReturnable<Boolean> cir) {
        Level level = (Level) (Object) this;
        if (level.isClientSide()) {
            return;
        }

        String dimension = level.dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), dimension);
        // Writes made inside a rewinding field are not recorded.
        if (region != null && region.isRewind) {
            return;
        }

        // A block entity is saved whenever one exists at pos, even if the new state equals the old
        // one.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null) {
            CompoundTag nbt = blockEntity.saveWithFullMetadata(level.registryAccess());
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.BLOCK_ENTITY_UPDATE,
                    level.dimension(),
                    pos,
                    nbt
            );
            // The timestamp is the world game time outside fields and the field's own time inside
            // one; both records of one call share it, with the block entity recorded first.
            RewindEngine.remember(dimension, region == null ? level.getGameTime() : region.time, memory);
        }

        BlockState oldState = level.getBlockState(pos);
        // Setting the same state again adds no block record.
        if (!oldState.equals(state)) {
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.BLOCK_UPDATE, pos, oldState, level.dimension());
            RewindEngine.remember(dimension, region == null ? level.getGameTime() : region.time, memory);
        }
    }

    /**
     * Outside any field the vanilla check runs unchanged. Inside a field this method always
     * decides the result, and it runs on both client and server.
     */
    @Inject(method = "isRainingAt", at = @At("HEAD"), cancellable = true)
    private void onIsRainingAt(BlockPos pos, CallbackInfoReturnable<Boolean> info) {
        Level level = (Level) (Object) this;
        String dimension = level.dimension().identifier().toString();
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), dimension);
        if (region == null) {
            return;
        }

        // The field's weather replaces the world's, so a clear field gives false even during world
        // rain.
        if (!region.isRaining(level.dimensionType())) {
            info.setReturnValue(false);
            return;
        }

        if (!level.canSeeSky(pos)) {
            info.setReturnValue(false);
            return;
        }

        // A motion-blocking surface above pos means no rain reaches it: heightmap Y 70 with pos Y
        // 65 gives false.
        if (level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos).getY() > pos.getY()) {
            info.setReturnValue(false);
            return;
        }

        Biome biome = level.getBiome(pos).value();
        // Rain is only reported where the biome's precipitation at this height is RAIN, so snowy
        // spots give false.
        info.setReturnValue(biome.getPrecipitationAt(pos, level.getSeaLevel()) == Biome.Precipitation.RAIN);
    }

    /**
     * Returning false skips this block entity's tick call; client levels always tick.
     */
    @WrapWithCondition(method = "tickBlockEntities", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/entity/TickingBlockEntity;tick()V"))
    private boolean modifyBlockEntityInvokerTick(TickingBlockEntity instance) {
        Level world = (Level) (Object) this;
        if (world.isClientSide()) {
            return true;
        }
        world.getBlockEntity(instance.getPos());
        // The field is null outside every field, and shouldTick decides both that case and the
        // in-field case.
        DisjunctionField currentField = TemporalDisjunctionUnit.getDisjunctionFieldOf(
                Vec3.atLowerCornerOf(instance.getPos()),
                world.dimension().identifier().toString()
        );
        return TemporalDisjunctionUnit.shouldTick(currentField);
    }
}

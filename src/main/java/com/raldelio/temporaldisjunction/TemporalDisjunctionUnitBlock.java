/*
 * Defines the block that hosts a TemporalDisjunctionUnitBlockEntity and drives its region from
 * redstone and block lifecycle events. On placement, the item's field-extension and
 * temporal-intensity enchantment levels are copied into the entity. When a survival player breaks
 * the block, those levels are written back onto the dropped item. A rising redstone edge calls
 * initRegion, while a falling edge or removal calls deInitRegion(true). A right-click on the
 * server sends the entity's settings to that player in a TDUBlockEntitySyncS2CPacket, and on the
 * client usedBy decides the interaction result.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.packets.TDUBlockEntitySyncS2CPacket;
import com.mojang.serialization.MapCodec;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.StructureBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.StructureMode;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class TemporalDisjunctionUnitBlock extends BaseEntityBlock {
    /**
     * Mirrors whether any neighbour supplies redstone power, and is rewritten on every
     * neighborChanged call.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /**
     * Reuses the structure block's mode property, so the state carries the same set of values. New
     * blocks default to DATA with ACTIVE false.
     */
    public static final EnumProperty<StructureMode> MODE = StructureBlock.MODE;

    protected TemporalDisjunctionUnitBlock(Properties settings) {
        super(settings);
        this.registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, Boolean.valueOf(false)).setValue(MODE,StructureMode.DATA));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec rebuilds this block from its Properties through the same constructor, which
        // applies the default state again.
        return simpleCodec(TemporalDisjunctionUnitBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
        builder.add(MODE);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TemporalDisjunctionUnitBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level world, BlockState state, BlockEntityType<T> type) {
        // There is no client ticker: all ticking runs in tickServer on the server level.
        if (world.isClientSide()) {
            return null;
        }

        // createTickerHelper returns a ticker only when type is the mod's unit entity type, so be
        // is typed for a direct tickServer call.
        return createTickerHelper(type, ModBlockEntities.TEMPORAL_DISJUNCTION_UNIT_BLOCK_ENTITY,
                (w, pos, st, be) -> be.tickServer((ServerLevel) w));
    }


    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hit) {
        BlockEntity blockEntity = world.getBlockEntity(pos);
        if (!world.isClientSide() && blockEntity instanceof TemporalDisjunctionUnitBlockEntity tdu) {
            TemporalDisjunctionMod.LOGGER.info("Syncing TDU block entity with player : " + player.getStringUUID());
            // Fields are written in a fixed order: position, max field size, extension level,
            // intensity level, then the min and max multipliers. Whatever reads the packet must
            // read them in this same order.
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.writeBlockPos(blockEntity.getBlockPos());
            buf.writeFloat(tdu.maxFieldSize);
            buf.writeInt(tdu.fieldExtensionLevel);
            buf.writeInt(tdu.temporalIntensityLevel);
            buf.writeFloat(tdu.minTimeMultiplier);
            buf.writeFloat(tdu.maxTimeMultiplier);

            // Sync the block entity data to the player's client
            ServerPlayNetworking.send((ServerPlayer) player, new TDUBlockEntitySyncS2CPacket(buf));
            return InteractionResult.SUCCESS_SERVER;
        }

        // On the client, the result is SUCCESS if usedBy returns true for the player, otherwise
        // PASS so other handling can proceed.
        if (world.isClientSide() && blockEntity instanceof TemporalDisjunctionUnitBlockEntity tdu) {
            return tdu.usedBy(player) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }

        return InteractionResult.PASS;
    }

    @Override
    public void setPlacedBy(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack itemStack) {
        // Settings are copied only on the server, and only when a placer exists. The two
        // instanceof checks run independently, so a unit entity that is also a
        // StructureBlockEntity gets both createdBy and the enchantment values.
        if (!world.isClientSide() && placer != null) {
            BlockEntity blockEntity = world.getBlockEntity(pos);
            if (blockEntity instanceof StructureBlockEntity structureBlockEntity) {
                structureBlockEntity.createdBy(placer);
            }
            if (blockEntity instanceof TemporalDisjunctionUnitBlockEntity tdu) {
                // The level variable is reused: first the field-extension level sets the max field
                // size, then it is overwritten with the temporal-intensity level, which sets both
                // multipliers.
                int level = EnchantmentUtils.getLevel(itemStack, ModEnchantmentEffects.FIELD_EXTENSION);
                tdu.maxFieldSize = EnchantmentUtils.getMaxFieldSize(level);
                tdu.fieldExtensionLevel = level;
                level = EnchantmentUtils.getLevel(itemStack, ModEnchantmentEffects.TEMPORAL_INTENSITY);
                tdu.temporalIntensityLevel = level;
                tdu.minTimeMultiplier = EnchantmentUtils.getMinMultiplier(level);
                tdu.maxTimeMultiplier = EnchantmentUtils.getMaxMultiplier(level);
            }
        }
    }

    @Override
    public BlockState playerWillDestroy(Level world, BlockPos pos, BlockState state, Player player) {
        if (!world.isClientSide()) {
            BlockEntity blockEntity = world.getBlockEntity(pos);
            if (blockEntity instanceof TemporalDisjunctionUnitBlockEntity tdu) {
                // The region is torn down before any drop, whatever the player's game mode.
                tdu.deInitRegion(true);

                // Creative players get no drop. Otherwise a new single item is built and the
                // stored levels are added back as enchantments, where setPlacedBy can read them
                // again on the next placement.
                if (player.gameMode() != GameType.CREATIVE) {

                    int level = tdu.fieldExtensionLevel;
                    ItemStack itemStack = new ItemStack(ModBlocks.TEMPORAL_DISJUNCTION_UNIT_BLOCK, 1);

                    // Adding enchantments from tdu back onto the dropped item
                    EnchantmentUtils.addEnchantment(world, itemStack, ModEnchantmentEffects.FIELD_EXTENSION, level);
                    level = tdu.temporalIntensityLevel;
                    EnchantmentUtils.addEnchantment(world, itemStack, ModEnchantmentEffects.TEMPORAL_INTENSITY, level);
                    Block.popResource(world, pos, itemStack);
                }
            }
        }

        return super.playerWillDestroy(world, pos, state, player);
    }

    @Override
    public void destroy(LevelAccessor world, BlockPos pos, BlockState state) {
        if (!world.isClientSide()) {
            // Repeats the teardown on destroy for any unit entity still present at this position.
            BlockEntity blockEntity = world.getBlockEntity(pos);
            if (blockEntity instanceof TemporalDisjunctionUnitBlockEntity tdu) {
                tdu.deInitRegion(true);
            }
        }
        super.destroy(world, pos, state);
    }


    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void neighborChanged(BlockState state, Level world, BlockPos pos, Block sourceBlock, @Nullable Orientation wireOrientation, boolean notify) {
        // Flag 3 updates neighbours and sends the change to clients. This runs on both sides for
        // every neighbour update, even when the signal has not changed.
        world.setBlock(pos, state.setValue(ACTIVE, world.hasNeighborSignal(pos)), 3);

        if (world instanceof ServerLevel serverLevel) {
            var blockEntity = world.getBlockEntity(pos);
            if (blockEntity instanceof StructureBlockEntity structureBlockEntity) {
                boolean hasSignal = world.hasNeighborSignal(pos);
                boolean wasPowered = structureBlockEntity.isPowered();

                // Only edges act: going from unpowered to powered starts the region, and powered
                // to unpowered stops it. Repeated updates with an unchanged signal do nothing; for
                // example, two updates with the signal on after one with it off call initRegion
                // once.
                if (hasSignal && !wasPowered) {
                    structureBlockEntity.setPowered(true);
                    doAction(serverLevel, structureBlockEntity, true);
                } else if (!hasSignal && wasPowered) {
                    structureBlockEntity.setPowered(false);
                    doAction(serverLevel, structureBlockEntity, false);
                }
            }
        }
    }

    private void doAction(ServerLevel world, StructureBlockEntity blockEntity, boolean powered) {
        if (blockEntity instanceof TemporalDisjunctionUnitBlockEntity entity) {
            // The powered flag is stored on the entity before the region is started or torn down.
            entity.isRedstonePowered = powered;
            if (powered) {
                entity.initRegion(world);
            } else {
                entity.deInitRegion(true);
            }
        }
    }
}

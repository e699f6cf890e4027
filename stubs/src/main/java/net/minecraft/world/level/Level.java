// Stand-in for Minecraft's Level: keeps block states, block entities, entities, game time, weather and redstone signals.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Set<BlockPos> signalSources = new HashSet<>();
    private final WorldBorder worldBorder = new WorldBorder();
    public final RandomSource random = RandomSource.create();
    private EnvironmentAttributeSystem environmentAttributes;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
    }

    // The game's constructor, which this mod's level mixin extends; only the dimension and its type are kept.
    protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess, Holder<DimensionType> dimensionTypeRegistration, boolean isClientSide, boolean isDebug, long biomeZoomSeed, int maxChainedNeighborUpdates) {
        this(dimension, dimensionTypeRegistration.value());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public abstract RegistryAccess registryAccess();

    public abstract List<? extends Player> players();

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        // There are no chunks or height limits here, so any position never set reads as air, where
        // the game gives void air outside the build height.
        BlockState state = blockStates.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Sets the state; a block that has a block entity gets a new one when the block changes, and keeps its
     * entity (with the new state) when only the state's values change. Returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, placement or removal callbacks or client
        // syncing happen here, unlike the game, which drives these from the flags.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.is(Blocks.AIR)) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos, state);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock() || existing == null) {
            removeBlockEntity(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            }
        } else {
            existing.setBlockState(state);
        }
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    // ---- redstone ----

    /** Test hook: marks a position as giving (or no longer giving) a redstone signal, and updates its neighbours. */
    public void setSignal(BlockPos pos, boolean powered) {
        if (powered ? signalSources.add(pos.immutable()) : signalSources.remove(pos)) {
            updateNeighborsAt(pos, getBlockState(pos).getBlock(), null);
        }
    }

    /**
     * Only positions marked through setSignal count, so a placed block such as a redstone block
     * never powers its neighbours here, unlike the game, which asks each neighbour for its signal.
     */
    public boolean hasNeighborSignal(BlockPos pos) {
        return signalSources.contains(pos.above()) || signalSources.contains(pos.below())
                || signalSources.contains(pos.north()) || signalSources.contains(pos.south())
                || signalSources.contains(pos.east()) || signalSources.contains(pos.west());
    }

    /** Tells the six neighbours of pos that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block sourceBlock, @Nullable Orientation orientation) {
        for (BlockPos neighbor : List.of(pos.west(), pos.east(), pos.below(), pos.above(), pos.north(), pos.south())) {
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, sourceBlock, orientation, false);
        }
    }

    // Comparator outputs are not modelled.
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Always succeeds here, and an entity with the same UUID replaces the earlier one, while
        // the game's server level refuses a UUID already in use.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** The entities still in this level: a removed entity leaves it. */
    protected Map<UUID, Entity> liveEntities() {
        entities.values().removeIf(entity -> entity.isRemoved() || entity.level() != this);
        return entities;
    }

    // Entities are tested by position, not by their full box.
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : liveEntities().values()) {
            if (entity != except && area.contains(entity.position()) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    // ---- effects sent to clients: there are no clients watching here, so these do nothing ----

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public void broadcastDamageEvent(Entity entity, DamageSource source) {
    }

    public void blockEvent(BlockPos pos, Block block, int type, int data) {
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    public void createFireworks(double x, double y, double z, double xd, double yd, double zd, List<FireworkExplosion> explosions) {
    }

    // ---- time, weather, border ----

    public long getGameTime() {
        // Game time never advances here, unlike the game, where it comes from the level data.
        return 0L;
    }

    // No overworld clock outside a server level.
    public long getOverworldClockTime() {
        return 0L;
    }

    public EnvironmentAttributeSystem environmentAttributes() {
        if (environmentAttributes == null) {
            environmentAttributes = EnvironmentAttributeSystem.builder().addDefaultLayers(this).build();
        }
        return environmentAttributes;
    }

    // The sky's darkening is not modelled here.
    public int getSkyDarken() {
        return 0;
    }

    public boolean isBrightOutside() {
        return false;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- light, sky, heights and biomes: not modelled here ----

    public int getBrightness(LightLayer layer, BlockPos pos) {
        return 0;
    }

    public int getEffectiveSkyBrightness(BlockPos pos) {
        return 0;
    }

    public boolean canSeeSky(BlockPos pos) {
        return false;
    }

    /**
     * Gives null here, where the game always returns a position.
     */
    @Nullable
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return null;
    }

    @Nullable
    public Holder<Biome> getBiome(BlockPos pos) {
        return null;
    }

    public int getSeaLevel() {
        return 0;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public boolean canHaveWeather() {
        return dimensionType.hasSkyLight() && !dimensionType.hasCeiling();
    }

    /**
     * Always 0 here, so isRaining and isThundering below are always false, unlike the game, which
     * reads these levels from its weather state.
     */
    public float getRainLevel(float partialTick) {
        return 0.0F;
    }

    public float getThunderLevel(float partialTick) {
        return 0.0F;
    }

    public boolean isRaining() {
        return getRainLevel(1.0F) > 0.2F;
    }

    public boolean isThundering() {
        return canHaveWeather() && getThunderLevel(1.0F) > 0.9F;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}

// Stand-in for Minecraft's ServerLevel: a server-side level of the stand-in server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.ScheduledTick;
import net.minecraft.world.ticks.TickPriority;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements ServerLevelAccessor {
    // Vanilla's weather spell lengths, in ticks.
    public static final IntProvider RAIN_DELAY = UniformInt.of(12000, 180000);
    public static final IntProvider RAIN_DURATION = UniformInt.of(12000, 24000);
    public static final IntProvider THUNDER_DURATION = UniformInt.of(3600, 15600);

    private final MinecraftServer server;
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private final GameRules gameRules = new GameRules();
    private final WeatherData weatherData = new WeatherData();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private LevelData.RespawnData respawnData;
    private long subTickCount;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType);
        this.server = server;
        // Each level starts with its respawn point at the overworld origin with no angles; the
        // game takes the spawn from saved level data or world generation.
        this.respawnData = new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(0, 0, 0), 0.0F, 0.0F);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : liveEntities().values()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        return liveEntities().get(uuid);
    }

    public Iterable<Entity> getAllEntities() {
        return liveEntities().values();
    }

    // Particles go to clients, and there are none here: nothing is sent.
    public <T extends ParticleOptions> int sendParticles(T particle, boolean force, boolean alwaysShow, double x, double y, double z,
            int count, double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force, boolean alwaysShow,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        return false;
    }

    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    public LevelTicks<Fluid> getFluidTicks() {
        return fluidTicks;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(new ScheduledTick<>(block, pos.immutable(), getGameTime() + delay, TickPriority.NORMAL, subTickCount++));
    }

    // Block events (pistons, note blocks...) are not queued here, so there is nothing to clear.
    public void clearBlockEvents(BoundingBox area) {
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    public long getDayTime() {
        // Always 0, so getOverworldClockTime is 0 too; in the game the day time moves on as the
        // level ticks.
        return 0L;
    }

    /** The overworld's day time, which drives the default clock. */
    public long getOverworldClockTime() {
        return server.overworld().getDayTime();
    }

    public ServerClockManager clockManager() {
        return server.clockManager();
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    // Biomes are not modelled.
    @Nullable
    public BiomeManager getBiomeManager() {
        // Always null; in the game every level has a biome manager.
        return null;
    }
}

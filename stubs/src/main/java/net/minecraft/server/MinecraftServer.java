// Stand-in for Minecraft's MinecraftServer: an in-process server with three levels, run on the calling thread.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldDir;
    /**
     * Only these three levels exist; the game also opens a level for each dimension a datapack
     * adds.
     */
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final RegistryAccess registryAccess = RegistryAccess.forServer();
    private final ServerClockManager clockManager = new ServerClockManager();

    /** Opens (and creates when missing) the world folder, as the game does on start. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            java.nio.file.Files.createDirectories(worldDir);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // Overworld: sky and day cycle; nether: ceiling, fixed time; end: fixed time.
        addLevel(Level.OVERWORLD, new DimensionType(false, true, false, new EnvironmentAttributeMap(), List.of(), Optional.empty()));
        addLevel(Level.NETHER, new DimensionType(true, false, true, new EnvironmentAttributeMap(), List.of(), Optional.empty()));
        addLevel(Level.END, new DimensionType(true, false, false, new EnvironmentAttributeMap(), List.of(), Optional.empty()));
    }

    private void addLevel(ResourceKey<Level> key, DimensionType type) {
        levels.put(key, new ServerLevel(this, key, type));
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public void execute(Runnable task) {
        // Runs the task at once on the caller's thread; the game queues it when called from
        // another thread.
        task.run();
    }

    public CompletableFuture<Void> submit(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }

    /** No tick loop runs here, so no tick time is measured. */
    public long getAverageTickTimeNanos() {
        return 0;
    }

    public boolean isSameThread() {
        // Always true, whatever thread calls; the game checks for its own server thread.
        return true;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }
}

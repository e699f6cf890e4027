// Stand-in for Minecraft's ServerPlayer: a player in a ServerLevel.
package net.minecraft.server.level;

import java.util.Collection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.storage.LevelData;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private GameType gameMode = GameType.SURVIVAL;
    private RespawnConfig respawnConfig;
    // Set by whoever connects the player; null until then.
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
    }

    public record RespawnConfig(LevelData.RespawnData respawnData) {}

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public MinecraftServer getServer() { return server; }

    @Override
    public GameType gameMode() { return gameMode; }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        sendSystemMessage(message);
    }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    public void setRespawnPosition(RespawnConfig respawnConfig, boolean sendMessage) { this.respawnConfig = respawnConfig; }

    public PlayerAdvancements getAdvancements() { return advancements; }
    public int awardRecipes(Collection<RecipeHolder<?>> recipes) { return 0; }
    public int resetRecipes(Collection<RecipeHolder<?>> recipes) { return 0; }

    public void setExperienceLevels(int level) {}
    public void setExperiencePoints(int points) {}
    public void setCamera(Entity entity) {}
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) { stopSleeping(); }
    public void doTick() {}
    public void openTextEdit(SignBlockEntity sign, boolean frontText) {}
    public void openHorseInventory(AbstractHorse horse, Container inventory) {}
}

// Stand-in for Minecraft's Villager: only what this mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private int villagerXp;
    private VillagerData villagerData = new VillagerData(1);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { this.villagerXp = xp; }
    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { this.villagerData = data; }

    /**
     * Does nothing here; the game's villager opens its trading menu for the player.
     */
    public void openTradingScreen(Player player, Component name, int level) {}
}

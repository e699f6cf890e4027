// Stand-in for Minecraft's WanderingTraderData: the wandering trader's spawn delay.
package net.minecraft.world.level.saveddata;

public class WanderingTraderData {
    private int spawnDelay;

    public int spawnDelay() {
        return spawnDelay;
    }

    public void setSpawnDelay(int spawnDelay) {
        this.spawnDelay = spawnDelay;
    }
}

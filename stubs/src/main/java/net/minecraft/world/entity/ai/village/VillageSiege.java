// Stand-in for Minecraft's VillageSiege: no siege is run here.
package net.minecraft.world.entity.ai.village;

import net.minecraft.server.level.ServerLevel;

public class VillageSiege {
    public void tick(ServerLevel level, boolean spawnMonsters) {
    }
}

// Stand-in for Minecraft's Raid: no raid is run here.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class Raid {
    /**
     * Always null here; the game's raid has a center.
     */
    public BlockPos getCenter() {
        return null;
    }

    public void tick(ServerLevel level) {
    }
}

// Stand-in for Minecraft's Sniffer: only what this mod calls.
package net.minecraft.world.entity.animal.sniffer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Sniffer extends Mob {
    public Sniffer(EntityType<? extends Sniffer> type, Level level) {
        super(type, level);
    }

    /**
     * Always false here; the game's Sniffer answers from its state.
     */
    public boolean canPlayDiggingSound() { return false; }
}

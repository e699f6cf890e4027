// Stand-in for Minecraft's Guardian: only what this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Guardian extends Mob {
    public Guardian(EntityType<? extends Guardian> type, Level level) {
        super(type, level);
    }

    /**
     * Always 0 here; the game's grows through an attack.
     */
    public float getAttackAnimationScale(float partialTick) { return 0.0F; }
}

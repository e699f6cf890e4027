// Stand-in for Minecraft's HappyGhast: only what this mod calls.
package net.minecraft.world.entity.animal.happyghast;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class HappyGhast extends Mob {
    public HappyGhast(EntityType<? extends HappyGhast> type, Level level) {
        super(type, level);
    }
}

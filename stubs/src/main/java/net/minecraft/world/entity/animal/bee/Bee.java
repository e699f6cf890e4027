// Stand-in for Minecraft's Bee: only what this mod calls.
package net.minecraft.world.entity.animal.bee;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class Bee extends Mob implements NeutralMob {
    private EntityReference<LivingEntity> persistentAngerTarget;
    private long persistentAngerEndTime;

    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    @Override
    public void setPersistentAngerTarget(EntityReference<LivingEntity> target) { this.persistentAngerTarget = target; }

    @Override
    public void setPersistentAngerEndTime(long endTime) { this.persistentAngerEndTime = endTime; }

    @Override
    public EntityReference<LivingEntity> getPersistentAngerTarget() { return persistentAngerTarget; }

    @Override
    public long getPersistentAngerEndTime() { return persistentAngerEndTime; }

    /**
     * Here only a set anger target counts; the game's bee also checks that its anger time has not
     * run out.
     */
    public boolean isAngry() { return persistentAngerTarget != null; }
}

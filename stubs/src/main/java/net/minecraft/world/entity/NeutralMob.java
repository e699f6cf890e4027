// Stand-in for Minecraft's NeutralMob: only what this mod calls.
package net.minecraft.world.entity;

public interface NeutralMob {
    void setPersistentAngerTarget(EntityReference<LivingEntity> target);

    void setPersistentAngerEndTime(long endTime);

    LivingEntity getLastHurtByMob();

    EntityReference<LivingEntity> getPersistentAngerTarget();

    long getPersistentAngerEndTime();
}

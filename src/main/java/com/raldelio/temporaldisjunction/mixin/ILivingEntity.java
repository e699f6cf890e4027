/*
 * Accessor and invoker interface for LivingEntity. It gets and sets hurt timing, death time and
 * the dead flag, and exposes the synced sleeping-position and health data keys. It can also run
 * the private effect-ticking method.
 */
package com.raldelio.temporaldisjunction.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LivingEntity.class)
public interface ILivingEntity {
    /**
     * The get/set pairs below each target the same field through two generated methods.
     */
    @Accessor("hurtTime")
    public int temporaldisjunction$getHurtTime();

    @Accessor("hurtTime")
    public void temporaldisjunction$setHurtTime(int hurtTime);

    @Accessor("lastHurtByMobTimestamp")
    public int temporaldisjunction$getLastHurtByMobTimestamp();

    @Accessor("lastHurtByMobTimestamp")
    public void temporaldisjunction$setLastHurtByMobTimestamp(int lastHurtByMobTimestamp);

    /**
     * Returns the key stored in SLEEPING_POS_ID; the method name drops the _ID suffix. The body is
     * a Mixin placeholder.
     */
    @Accessor("SLEEPING_POS_ID")
    public static EntityDataAccessor<Optional<BlockPos>> getSLEEPING_POS() {
        return null;
    }

    @Accessor("deathTime")
    public int getDeathTime();

    @Accessor("deathTime")
    public void setDeathTime(int deathTime);

    @Accessor("dead")
    public boolean getDead();

    @Accessor("dead")
    public void setDead(boolean dead);

    @Accessor("DATA_HEALTH_ID")
    public static EntityDataAccessor<Float> getHEALTH() {return null;}

    /**
     * Calls the private tickEffects method on the entity, so status effects advance by one step
     * outside the normal tick.
     */
    @Invoker("tickEffects")
    public void invokeTickStatusEffects();
}

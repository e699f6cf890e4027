/*
 * Invoker and accessor interface for Villager. It covers starting a trade, resetting and updating
 * special prices, and the gossip, merchant-level and restock timing fields. Several method names
 * differ from the fields they reach, so each annotation value is the authoritative target.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Villager.class)
public interface IVillagerEntity {

    /**
     * Invokes setTradingPlayer, even though the method is named invokeBeginTradeWith.
     */
    @Invoker("setTradingPlayer")
    public void invokeBeginTradeWith(Player player);

    @Invoker("resetSpecialPrices")
    public void invokeResetSpecialPrices();

    @Invoker("updateSpecialPrices")
    public void invokeUpdateSpecialPrices(Player player);

    /**
     * The getter and setter both use lastGossipTime, not a field named gossip start time.
     */
    @Accessor("lastGossipTime")
    public long getGossipStartTime();

    @Accessor("lastGossipTime")
    public void setGossipStartTime(long gossipStartTime);

    @Accessor("lastGossipDecayTime")
    public void setLastGossipDecayTime(long lastGossipDecayTime);

    /**
     * Writes updateMerchantTimer.
     */
    @Accessor("updateMerchantTimer")
    public void setLevelUpTimer(int levelUpTimer);

    @Accessor("increaseProfessionLevelOnUpdate")
    public void setLevelingUp(boolean levelingUp);

    /**
     * Writes lastRestockGameTime; lastRestockCheckDay and numberOfRestocksToday below are separate
     * fields.
     */
    @Accessor("lastRestockGameTime")
    public void setLastRestockTime(long lastRestockTime);

    @Accessor("numberOfRestocksToday")
    public void setRestocksToday(int restocksToday);

    @Accessor("lastRestockCheckDay")
    public void setLastRestockCheckTime(long lastRestockCheckTime);
}

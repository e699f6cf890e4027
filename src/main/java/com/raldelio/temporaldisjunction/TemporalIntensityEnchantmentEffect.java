/*
 * Defines an enchantment entity effect that holds one amount scaled by enchantment level. A map
 * codec with a single "amount" field serializes the record, and codec() returns that one static
 * CODEC so the game can read the effect from enchantment definitions.
 */
package com.raldelio.temporaldisjunction;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.enchantment.EnchantedItemInUse;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.item.enchantment.effects.EnchantmentEntityEffect;
import net.minecraft.world.phys.Vec3;

public record TemporalIntensityEnchantmentEffect(LevelBasedValue amount) implements EnchantmentEntityEffect {
    /**
     * The required "amount" field is decoded into the constructor and encoded from the accessor,
     * so the record round-trips through data files.
     */
    public static final MapCodec<TemporalIntensityEnchantmentEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> {
        return instance.group(
                        LevelBasedValue.CODEC.fieldOf("amount")
                                .forGetter(TemporalIntensityEnchantmentEffect::amount)
                )
                .apply(instance, TemporalIntensityEnchantmentEffect::new);
    });
    @Override
    public void apply(ServerLevel world, int level, EnchantedItemInUse item, Entity target, Vec3 pos) {

    }

    @Override
    public MapCodec<? extends EnchantmentEntityEffect> codec() {
        return CODEC;
    }
}

/*
 * Defines an enchantment entity effect that carries one level-based amount, with a map codec so
 * the effect can be read from and written to data.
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

public record FieldExtensionEnchantmentEffect(LevelBasedValue amount) implements EnchantmentEntityEffect {
    /**
     * Maps the single amount field to an "amount" key and rebuilds the record through its
     * canonical constructor; codec() returns this same instance.
     */
    public static final MapCodec<FieldExtensionEnchantmentEffect> CODEC = RecordCodecBuilder.mapCodec((instance) -> {
        return instance.group(LevelBasedValue.CODEC.fieldOf("amount").forGetter(FieldExtensionEnchantmentEffect::amount)).apply(instance, FieldExtensionEnchantmentEffect::new);
    });

    public void apply(ServerLevel world, int level, EnchantedItemInUse context, Entity user, Vec3 pos) {
    }

    public MapCodec<? extends EnchantmentEntityEffect> codec() {
        return CODEC;
    }
}

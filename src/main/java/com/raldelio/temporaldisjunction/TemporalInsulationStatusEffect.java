package com.raldelio.temporaldisjunction;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marks an entity as insulated from temporal fields; TemporalDisjunctionUnit checks for it, so
 * the effect itself does nothing on tick.
 */
public class TemporalInsulationStatusEffect extends MobEffect {
    public TemporalInsulationStatusEffect() {
        // Beneficial category; 0x7B5CD6 is the effect's colour as RGB.
        super(MobEffectCategory.BENEFICIAL, 0x7B5CD6);
    }
}

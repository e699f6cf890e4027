/*
 * Reads the private rainLevel and thunderLevel floats of Level, exposed here under the names rain
 * gradient and thunder gradient.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Level.class)
public interface IWorld {
    @Accessor("rainLevel")
    float getRainGradient();

    @Accessor("thunderLevel")
    float getThunderGradient();
}

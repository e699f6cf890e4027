package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1937.class)
public interface IWorld {
    /**
     * The getter returns the raw field value, with no interpolation applied.
     */
    @Accessor("field_9235")
    float getRainGradient();

    @Accessor("field_9234")
    float getThunderGradient();
}

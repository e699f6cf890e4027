// Stand-in for Minecraft's LevelBasedValue: the linear kind (a base plus a step per level above the first).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record LevelBasedValue(float base, float perLevelAboveFirst) {
    /**
     * Only the linear fields; the game also takes a bare number.
     */
    public static final Codec<LevelBasedValue> CODEC = RecordCodecBuilder.<LevelBasedValue>mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("base").forGetter(LevelBasedValue::base),
            Codec.FLOAT.fieldOf("per_level_above_first").forGetter(LevelBasedValue::perLevelAboveFirst)
    ).apply(instance, LevelBasedValue::new)).codec();

    public static LevelBasedValue perLevel(float base, float perLevelAboveFirst) {
        return new LevelBasedValue(base, perLevelAboveFirst);
    }
}

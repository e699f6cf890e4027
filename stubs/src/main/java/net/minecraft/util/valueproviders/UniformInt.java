// Stand-in for Minecraft's UniformInt: an IntProvider for the level's weather durations.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt implements IntProvider {
    private final int min;
    private final int max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    // Both ends inclusive.
    public static UniformInt of(int min, int max) {
        return new UniformInt(min, max);
    }

    @Override
    public int sample(RandomSource random) {
        return min + random.nextInt(max - min + 1);
    }
}

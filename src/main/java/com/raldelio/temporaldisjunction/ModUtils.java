package com.raldelio.temporaldisjunction;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ModUtils {
    /**
     * The result lies in [0, bound) for a positive bound, because Math.random() is in [0, 1) and
     * the cast truncates toward zero; a bound of 0 always gives 0.
     */
    public static long nextLong(long bound) {
        return (long)(Math.random() * bound);
    }
    /**
     * Writes "x@y@z", for example (10, -5, 3) becomes "10@-5@3", which fromString parses back.
     */
    public static String toString(BlockPos bp) {
        return bp.getX() + "@" + bp.getY() + "@" + bp.getZ();
    }
    /**
     * Input with fewer than three parts or a non-integer part yields the origin (0,0,0) rather
     * than throwing, so a bad string cannot be told apart from a real origin.
     */
    public static BlockPos fromString(String bp) {
        String[] split = bp.split("@");
        try {
            return new BlockPos(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return new BlockPos(0, 0, 0);
        }
    }

    /**
     * Runs only on the server side; the null player argument makes the sound reach every nearby
     * player, including the one who caused it.
     */
    public static void playSound(Level world, SoundEvent soundEvent, BlockPos pos) {
        if (world != null && !world.isClientSide()) {
            world.playSound(null,
                    pos,
                    soundEvent, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    /**
     * Returns false instead of throwing for malformed text; a null argument is not caught here.
     */
    public static boolean isUUID(String rawUUID) {
        try {
            UUID.fromString(rawUUID);
            return true;
        } catch(IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * Returns {r, g, b, alpha}, with white for a multiplier of exactly 1, blending toward blue
     * below 1, red above 1 and green below 0.
     */
    public static float[] getRegionColorForTimeMultiplier(
            float timeMultiplier,
            float maxVisualRange,
            float depth
    ) {
        // Ensure alpha stays within [0,1]
        depth = Math.max(0f, Math.min(1f, depth));

        // Avoid division by zero if parameter is zero
        maxVisualRange = Math.max(0.0001f, maxVisualRange);

        float[] rgb;

        if (timeMultiplier == 1.0f) {
            // Normal time: pure white
            rgb = new float[]{1.0f, 1.0f, 1.0f};

        } else if (timeMultiplier >= 0.0f && timeMultiplier < 1.0f) {
            // Slow: [0, 1) → blue-ish → white
            float t = timeMultiplier / 1.0f;  // Full range: 0 → 1.0
            rgb = lerpColor(
                    new float[]{0.0f, 0.2f, 1.0f},  // Deep blue at 0.0
                    new float[]{1.0f, 1.0f, 1.0f},  // White at 1.0
                    t
            );

        } else if (timeMultiplier > 1.0f) {
            // Fast: white → red/orange-ish
            float t = Math.min(1.0f, (timeMultiplier - 1.0f) / (maxVisualRange - 1.0f));
            rgb = lerpColor(
                    new float[]{1.0f, 1.0f, 1.0f}, // White at 1.0
                    new float[]{1.0f, 0.2f, 0.0f}, // Deep red at max speed
                    t
            );

        } else {
            // Negative: white → green
            // Map negative timeMultiplier to [0, maxVisualRange] for consistent scaling
            float t = Math.min(1.0f, -timeMultiplier / maxVisualRange);
            rgb = lerpColor(
                    new float[]{1.0f, 1.0f, 1.0f}, // White at 0.0
                    new float[]{0.0f, 1.0f, 0.0f}, // Green at min speed
                    t
            );
        }

        // Return [r, g, b, alpha]
        return new float[]{rgb[0], rgb[1], rgb[2], depth};
    }

    // Utility: linear interpolation between two RGB colors
    private static float[] lerpColor(float[] c1, float[] c2, float t) {
        // t is not clamped here, so callers must keep it within [0, 1] to stay inside the two
        // colours.
        float r = c1[0] + (c2[0] - c1[0]) * t;
        float g = c1[1] + (c2[1] - c1[1]) * t;
        float b = c1[2] + (c2[2] - c1[2]) * t;
        return new float[]{r, g, b};
    }
}

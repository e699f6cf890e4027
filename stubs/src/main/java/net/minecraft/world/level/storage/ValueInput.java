// Stand-in for Minecraft's ValueInput: only what this mod calls.
package net.minecraft.world.level.storage;

// Each getter returns the fallback when the key is missing or holds another type.
public interface ValueInput {
    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);
}

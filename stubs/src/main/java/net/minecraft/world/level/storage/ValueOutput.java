// Stand-in for Minecraft's ValueOutput: only what this mod calls.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);
}

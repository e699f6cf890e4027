// Stand-in for Minecraft's CompoundTag: only what this mod calls.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    // Each value is a tag payload: Byte (booleans too), Integer, Long, Float, Double, String or CompoundTag.
    final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    // A StringTag is kept as its string, like the other payloads.
    public void put(String key, Tag value) {
        values.put(key, value instanceof StringTag s ? s.value() : value);
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    // The numeric getters read any numeric payload, converting it as a cast would.
    public Optional<Integer> getInt(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.intValue()) : Optional.empty();
    }

    public Optional<Long> getLong(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.longValue()) : Optional.empty();
    }

    public Optional<Float> getFloat(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.floatValue()) : Optional.empty();
    }

    public Optional<Double> getDouble(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.doubleValue()) : Optional.empty();
    }

    public Optional<Boolean> getBoolean(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.byteValue() != 0) : Optional.empty();
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        values.put(key, codec.encode(value));
    }

    // Empty when the key is missing or its payload does not decode.
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object payload = values.get(key);
        return payload == null ? Optional.empty() : Optional.ofNullable(codec.decode(payload));
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag t ? t.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((key, value) -> {
            if (sb.length() > 1) sb.append(',');
            // Numbers print without SNBT type suffixes and strings are quoted without escaping,
            // unlike the game's SNBT, which writes values such as 1b, 5L or 1.0f.
            sb.append(key).append(':').append(value instanceof String s ? '"' + s + '"' : value);
        });
        return sb.append('}').toString();
    }
}

// Stand-in for Mojang's serialization library's MapCodec: only what this mod calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.nbt.CompoundTag;

import java.util.function.Function;

// Encodes a value as entries of a CompoundTag.
public abstract class MapCodec<A> {
    public abstract void encode(A value, CompoundTag into);

    // Null when an entry is missing or does not decode.
    public abstract A decode(CompoundTag from);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    public Codec<A> codec() {
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            encode(value, tag);
            return tag;
        }, payload -> payload instanceof CompoundTag tag ? decode(tag) : null);
    }
}

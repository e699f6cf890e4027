// Stand-in for Mojang's serialization library's Codec: only what this mod calls.
package com.mojang.serialization;

import net.minecraft.nbt.CompoundTag;

import java.util.function.Function;

// Turns a value into a tag payload that CompoundTag holds (String, Byte, Integer, Long, Float,
// Double or CompoundTag) and back.
public interface Codec<A> {
    Codec<String> STRING = of(v -> v, t -> t instanceof String s ? s : null);
    Codec<Float> FLOAT = of(v -> v, t -> t instanceof Number n ? n.floatValue() : null);
    Codec<Boolean> BOOL = of(v -> (byte) (v ? 1 : 0), t -> t instanceof Number n ? n.byteValue() != 0 : null);

    Object encode(A value);

    // Null when the payload does not fit.
    A decode(Object payload);

    static <A> Codec<A> of(Function<? super A, Object> encoder, Function<Object, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object payload) {
                return decoder.apply(payload);
            }
        };
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return ops.fromPayload(encode(input));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, CompoundTag into) {
                into.store(name, self, value);
            }

            @Override
            public A decode(CompoundTag from) {
                return from.read(name, self).orElse(null);
            }
        };
    }
}

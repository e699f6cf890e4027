// Stand-in for Mojang's serialization library's RecordCodecBuilder: only what this mod calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;
import net.minecraft.nbt.CompoundTag;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

// One field of a record O: how to get it from O and how to encode it.
public class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
        return whole.codec;
    }

    private static <O> RecordCodecBuilder<O, O> whole(BiConsumer<O, CompoundTag> encoder, Function<CompoundTag, O> decoder) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
            @Override
            public void encode(O value, CompoundTag into) {
                encoder.accept(value, into);
            }

            @Override
            public O decode(CompoundTag from) {
                return decoder.apply(from);
            }
        });
    }

    private void encodeField(O value, CompoundTag into) {
        codec.encode(getter.apply(value), into);
    }

    public static class Instance<O> {
        /**
         * Only groups of one or two fields exist here, while the real Instance takes many more.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return whole((value, into) -> {
                f1.encodeField(value, into);
            }, from -> {
                F1 a = f1.codec.decode(from);
                return a == null ? null : constructor.apply(a);
            });
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return whole((value, into) -> {
                f1.encodeField(value, into);
                f2.encodeField(value, into);
            }, from -> {
                F1 a = f1.codec.decode(from);
                F2 b = f2.codec.decode(from);
                // A missing or undecodable field makes the whole record null, where the real
                // library gives an error DataResult instead.
                return a == null || b == null ? null : constructor.apply(a, b);
            });
        }
    }
}

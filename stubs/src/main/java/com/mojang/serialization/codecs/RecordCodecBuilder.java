// Stand-in for Mojang's DFU RecordCodecBuilder: builds the codec of a record from codecs of its fields; the record is made
// from the values read, in the order of the fields (writing, which needs each field's getter, is not stood in).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    public RecordCodecBuilder(final MapCodec<F> field) {
        this.field = field;
    }

    public static <O> MapCodec<O> mapCodec(final Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <F1, F2, F3> Group3<O, F1, F2, F3> group(final RecordCodecBuilder<O, F1> f1, final RecordCodecBuilder<O, F2> f2,
                                                        final RecordCodecBuilder<O, F3> f3) {
            return new Group3<>(f1, f2, f3);
        }
    }

    public record Group3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        public MapCodec<O> apply(final Instance<O> instance, final Function3<F1, F2, F3, O> constructor) {
            return new MapCodec<>() {
                @Override
                public O decode(final JsonObject fields) {
                    return constructor.apply(f1.field.decode(fields), f2.field.decode(fields), f3.field.decode(fields));
                }
            };
        }
    }
}

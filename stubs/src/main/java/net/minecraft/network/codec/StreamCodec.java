// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Pairs an encoder and a decoder for one value type, and builds record codecs from per-field
 * codecs, getters and a factory, writing and reading the fields in the same order. Unlike
 * Minecraft's StreamCodec, this one does not extend StreamDecoder and StreamEncoder. It also
 * offers composite only for two, three, five and six fields, without Minecraft's one- and
 * four-field forms.
 */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** A codec from a writer and a reader. */
    static <B, V> StreamCodec<B, V> of(final StreamEncoder<B, V> encoder, final StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(final B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(final B buffer, final V value) {
                encoder.encode(buffer, value);
            }
        };
    }

    // composite: a record-like value written field by field (each codec with its getter), read back in the same order
    // and passed to the factory.

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2> StreamCodec<B, C> composite(final StreamCodec<? super B, T1> codec1, final Function<C, T1> getter1,
            final StreamCodec<? super B, T2> codec2, final Function<C, T2> getter2, final BiFunction<T1, T2, C> factory) {
        return fields(v -> factory.apply((T1) v[0], (T2) v[1]), codec1, getter1, codec2, getter2);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(final StreamCodec<? super B, T1> codec1, final Function<C, T1> getter1,
            final StreamCodec<? super B, T2> codec2, final Function<C, T2> getter2,
            final StreamCodec<? super B, T3> codec3, final Function<C, T3> getter3, final Function3<T1, T2, T3, C> factory) {
        return fields(v -> factory.apply((T1) v[0], (T2) v[1], (T3) v[2]), codec1, getter1, codec2, getter2, codec3, getter3);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(final StreamCodec<? super B, T1> codec1, final Function<C, T1> getter1,
            final StreamCodec<? super B, T2> codec2, final Function<C, T2> getter2,
            final StreamCodec<? super B, T3> codec3, final Function<C, T3> getter3,
            final StreamCodec<? super B, T4> codec4, final Function<C, T4> getter4,
            final StreamCodec<? super B, T5> codec5, final Function<C, T5> getter5, final Function5<T1, T2, T3, T4, T5, C> factory) {
        return fields(v -> factory.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]),
                codec1, getter1, codec2, getter2, codec3, getter3, codec4, getter4, codec5, getter5);
    }

    @SuppressWarnings("unchecked")
    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(final StreamCodec<? super B, T1> codec1, final Function<C, T1> getter1,
            final StreamCodec<? super B, T2> codec2, final Function<C, T2> getter2,
            final StreamCodec<? super B, T3> codec3, final Function<C, T3> getter3,
            final StreamCodec<? super B, T4> codec4, final Function<C, T4> getter4,
            final StreamCodec<? super B, T5> codec5, final Function<C, T5> getter5,
            final StreamCodec<? super B, T6> codec6, final Function<C, T6> getter6, final Function6<T1, T2, T3, T4, T5, T6, C> factory) {
        return fields(v -> factory.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]),
                codec1, getter1, codec2, getter2, codec3, getter3, codec4, getter4, codec5, getter5, codec6, getter6);
    }

    /** codecsAndGetters alternates StreamCodec<? super B, Ti> and Function<C, Ti>. */
    @SuppressWarnings("unchecked")
    private static <B, C> StreamCodec<B, C> fields(final Function<Object[], C> factory, final Object... codecsAndGetters) {
        return new StreamCodec<>() {
            @Override
            public C decode(final B buffer) {
                final Object[] values = new Object[codecsAndGetters.length / 2];
                for (int i = 0; i < values.length; i++) {
                    values[i] = ((StreamCodec<B, ?>) codecsAndGetters[2 * i]).decode(buffer);
                }
                return factory.apply(values);
            }

            @Override
            public void encode(final B buffer, final C value) {
                for (int i = 0; i < codecsAndGetters.length; i += 2) {
                    ((StreamCodec<B, Object>) codecsAndGetters[i]).encode(buffer, ((Function<C, ?>) codecsAndGetters[i + 1]).apply(value));
                }
            }
        };
    }

    /** Minecraft takes DataFixerUpper's Function3/5/6 here; the callers pass constructor references, so these serve. */
    @FunctionalInterface
    interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    @FunctionalInterface
    interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    @FunctionalInterface
    interface Function6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }
}

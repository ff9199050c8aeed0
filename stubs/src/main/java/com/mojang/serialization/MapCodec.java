// Stand-in for Mojang's DFU MapCodec: reads a value from the fields of a map. DFU reads through DynamicOps from any
// format; here the one format is a JSON object (Gson), so a codec is a decode(JsonObject).
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** Reads the value from the object's fields; throws IllegalArgumentException (or a Gson exception) when they do not fit. */
    public abstract A decode(JsonObject fields);

    /** This codec as a field of a record O, whose value the getter gives (for writing, not stood in). */
    public <O> RecordCodecBuilder<O, A> forGetter(final Function<O, A> getter) {
        // The getter is ignored; DFU keeps it for encoding.
        return new RecordCodecBuilder<>(this);
    }

    /** A codec of no fields: each read gives the supplier's value. */
    public static <A> MapCodec<A> unit(final Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public A decode(final JsonObject fields) {
                return value.get();
            }
        };
    }
}

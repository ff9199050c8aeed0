// Stand-in for Mojang's DFU MapCodec: reads a value from the fields of a map. DFU reads through DynamicOps from any
// format; here the one format is a JSON object (Gson), so a codec is a decode(JsonObject).
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** A codec that reads no fields and always gives the value. */
    public static <A> MapCodec<A> unit(final A value) {
        return unit(() -> value);
    }

    /** A codec that reads no fields and gives a value from the supplier, asked on each decode. */
    public static <A> MapCodec<A> unit(final Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public A decode(final JsonObject fields) {
                return value.get();
            }
        };
    }

    /** Reads the value from the object's fields; throws IllegalArgumentException (or a Gson exception) when they do not fit. */
    public abstract A decode(JsonObject fields);
}

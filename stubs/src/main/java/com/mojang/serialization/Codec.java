// Stand-in for Mojang's DFU Codec: reads a value from one JSON element (the one format here, as with MapCodec).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface Codec<A> {
    /** Reads the value; throws IllegalArgumentException (or a Gson exception) when the element does not fit. */
    A decode(JsonElement value);

    /** A codec of one field: reads the value from the field of that name, which must be there. */
    default MapCodec<A> fieldOf(final String name) {
        return new MapCodec<>() {
            @Override
            public A decode(final JsonObject fields) {
                if (!fields.has(name)) {
                    // DFU returns an error result; this stub throws.
                    throw new IllegalArgumentException("No key " + name + " in " + fields);
                }
                return Codec.this.decode(fields.get(name));
            }
        };
    }
}

// Stand-in for Minecraft's DataComponentType: the key of one kind of data an item stack carries.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

public final class DataComponentType<T> {
    /** The game finds a saved component's type in its registry; here the types are found by the names they were made with. */
    private static final Map<String, DataComponentType<?>> BY_NAME = new HashMap<>();

    private final String name;

    public DataComponentType(final String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    /** The type made with this name; null when there is none. */
    public static DataComponentType<?> byName(final String name) {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Create's SimpleRegistry: a plain map from objects (e.g. items) to values registered for them.
package com.simibubi.create.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class SimpleRegistry<K, V> {
    private final Map<K, V> values = new ConcurrentHashMap<>();

    private SimpleRegistry() {
    }

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(final K object, final V value) {
        values.put(object, value);
    }

    @Nullable
    public V get(final K object) {
        return values.get(object);
    }
}

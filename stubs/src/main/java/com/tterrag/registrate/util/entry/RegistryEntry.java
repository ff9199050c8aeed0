// Stand-in for Registrate's RegistryEntry: a DeferredHolder that resolves to the object its registrate created.
package com.tterrag.registrate.util.entry;

import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public class RegistryEntry<R, T extends R> extends DeferredHolder<R, T> implements NonNullSupplier<T> {
    // Gives the object, or null while it is not created yet.
    private final Supplier<? extends T> value;

    public RegistryEntry(final ResourceKey<R> key, final Supplier<? extends T> value) {
        super(key);
        this.value = value;
    }

    @Override
    public T get() {
        final T object = value.get();
        if (object == null) {
            throw new IllegalStateException("Registry entry not present yet: " + getKey().location());
        }
        return object;
    }

    @Override
    public boolean isBound() {
        return value.get() != null;
    }

    @Override
    public String toString() {
        return "RegistryEntry[" + getKey().location() + "]";
    }
}

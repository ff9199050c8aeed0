// Stand-in for NeoForge's DeferredHolder: names a registry entry before it exists; resolves it from the built-in registry once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(final ResourceKey<R> key) {
        this.key = key;
    }

    /** The registered value; throws while the entry is not registered. */
    @Override
    public T get() {
        if (!isBound()) {
            throw new IllegalStateException("Trying to access unbound value: " + key);
        }
        return value;
    }

    @Override
    public T value() {
        return get();
    }

    /** Whether the registered value is in the tag (false while the entry is not registered). */
    @Override
    @SuppressWarnings("unchecked")
    public boolean is(final TagKey<R> tag) {
        return isBound() && ((Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry())).getHolderOrThrow(key).is(tag);
    }

    @Override
    public boolean is(final ResourceKey<R> key) {
        return this.key.equals(key);
    }

    @SuppressWarnings("unchecked")
    public boolean isBound() {
        if (value == null) {
            final Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null && registry.containsKey(key.location())) {
                value = (T) registry.get(key.location());
            }
        }
        return value != null;
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof DeferredHolder<?, ?> other && other.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}

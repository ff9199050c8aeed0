// Stand-in for Registrate's AbstractBuilder: the name, parent and register callbacks shared by all builders.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public abstract class AbstractBuilder<R, T extends R, P, S extends AbstractBuilder<R, T, P, S>> {
    private final AbstractRegistrate<?> owner;
    private final P parent;
    private final String name;
    private final ResourceKey<? extends Registry<R>> type;
    private final List<NonNullConsumer<? super T>> callbacks = new ArrayList<>();

    protected AbstractBuilder(final AbstractRegistrate<?> owner, final P parent, final String name, final ResourceKey<? extends Registry<R>> type) {
        this.owner = owner;
        this.parent = parent;
        this.name = name;
        this.type = type;
    }

    public AbstractRegistrate<?> getOwner() {
        return owner;
    }

    public P getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    /** Makes the object; called on the RegisterEvent of its registry. */
    protected abstract T createEntry();

    public abstract RegistryEntry<R, T> register();

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    /** Runs the callback with the object once it is registered. */
    public S onRegister(final NonNullConsumer<? super T> callback) {
        callbacks.add(callback);
        return self();
    }

    /** Data generation (lang file): not run here, the name is ignored. */
    public S lang(final String name) {
        return self();
    }

    public <X> X transform(final NonNullFunction<S, X> function) {
        return function.apply(self());
    }

    /** Registers this builder's entry and goes back to the parent. */
    public P build() {
        register();
        return parent;
    }

    protected <E extends RegistryEntry<R, T>> E accept(final BiFunction<ResourceKey<R>, Supplier<T>, E> entryFactory) {
        final E entry = owner.accept(name, type, this::createEntry, entryFactory);
        for (final NonNullConsumer<? super T> callback : callbacks) {
            owner.<R, T>addRegisterCallback(name, type, callback);
        }
        return entry;
    }
}

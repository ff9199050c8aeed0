// Stand-in for Registrate's AbstractBuilder: the name and parent shared by all builders.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public abstract class AbstractBuilder<R, T extends R, P, S extends AbstractBuilder<R, T, P, S>> {
    private final AbstractRegistrate<?> owner;
    private final P parent;
    private final String name;
    private final ResourceKey<? extends Registry<R>> type;

    protected AbstractBuilder(final AbstractRegistrate<?> owner, final P parent, final String name, final ResourceKey<? extends Registry<R>> type) {
        this.owner = owner;
        this.parent = parent;
        this.name = name;
        this.type = type;
    }

    public AbstractRegistrate<?> getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    /** Makes the object; called on the RegisterEvent of its registry. */
    protected abstract T createEntry();

    public abstract RegistryEntry<R, T> register();

    /** Registers this builder's entry and goes back to the parent. */
    public P build() {
        register();
        return parent;
    }

    protected <E extends RegistryEntry<R, T>> E accept(final BiFunction<ResourceKey<R>, Supplier<T>, E> entryFactory) {
        return owner.accept(name, type, this::createEntry, entryFactory);
    }
}

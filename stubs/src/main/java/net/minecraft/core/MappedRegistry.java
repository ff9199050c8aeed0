// Stand-in for Minecraft's MappedRegistry: the plain registry, an ordered map of ids to holders.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(final ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Minecraft's registry throws once it is frozen, but this stub never freezes and accepts a
     * registration at any time.
     */
    public Holder.Reference<T> register(final ResourceKey<T> id, final T value) {
        if (byId.containsKey(id.location())) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        }
        final Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        byId.put(id.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(final ResourceLocation id) {
        final Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public ResourceLocation getKey(final T value) {
        final Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public boolean containsKey(final ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(final ResourceKey<T> id) {
        final Holder.Reference<T> holder = byId.get(id.location());
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + id);
        }
        return holder;
    }

    @Override
    public Holder<T> wrapAsHolder(final T value) {
        final Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? Holder.direct(value) : holder;
    }

    /** Puts each holder in the tags that list it, and in no other (the tags the data loaded at server start gives). */
    public void bindTags(final Map<TagKey<T>, List<Holder<T>>> tags) {
        final Map<Holder.Reference<T>, List<TagKey<T>>> byHolder = new IdentityHashMap<>();
        byId.values().forEach(holder -> byHolder.put(holder, new ArrayList<>()));
        tags.forEach((tag, holders) -> holders.forEach(holder -> {
            if (!(holder instanceof Holder.Reference<T> reference) || !byHolder.containsKey(reference)) {
                throw new IllegalStateException("Can't bind tag " + tag + " to " + holder + ": not in " + this);
            }
            byHolder.get(reference).add(tag);
        }));
        byHolder.forEach(Holder.Reference::bindTags);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}

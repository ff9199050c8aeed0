// Stand-in for Minecraft's Registry: values registered under ids, iterated in registration order.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value under the id; null when there is none. */
    T get(ResourceLocation id);

    /** The id the value is registered under; null when it is not registered. */
    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    boolean containsKey(ResourceLocation id);

    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);

    /** The registered value's holder; a direct holder (in no tag) for a value that is not registered. */
    Holder<T> wrapAsHolder(T value);

    /** Registers the value; the registry must be a MappedRegistry (every registry here is one). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T register(final Registry<? super T> registry, final ResourceLocation id, final T value) {
        final MappedRegistry mapped = (MappedRegistry) registry;
        mapped.register(ResourceKey.create(mapped.key(), id), value);
        return value;
    }
}

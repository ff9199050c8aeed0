// Stand-in for Minecraft's DefaultedMappedRegistry: a MappedRegistry whose get/getKey fall back to the default id.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(final String defaultKey, final ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.fromNamespaceAndPath(ResourceLocation.DEFAULT_NAMESPACE, defaultKey);
    }

    /** The value under the id, else the default value (null while the default is not registered). */
    @Override
    public T get(final ResourceLocation id) {
        return id != null && containsKey(id) ? super.get(id) : super.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(final T value) {
        final ResourceLocation id = super.getKey(value);
        return id == null ? defaultKey : id;
    }
}

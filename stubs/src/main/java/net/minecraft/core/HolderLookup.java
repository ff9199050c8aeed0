// Stand-in for Minecraft's HolderLookup: its Provider (the registries handed to saving and loading) and RegistryLookup
// (one registry's holders by key).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    interface Provider {
    }

    interface RegistryLookup<T> extends HolderLookup<T> {
        /** The holder registered under the key; throws when there is none. */
        Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    }
}

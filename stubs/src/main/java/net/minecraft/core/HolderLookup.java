// Stand-in for Minecraft's HolderLookup: only its Provider (the registries handed to saving and loading) is used.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}

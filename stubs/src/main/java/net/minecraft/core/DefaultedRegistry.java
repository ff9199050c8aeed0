// Stand-in for Minecraft's DefaultedRegistry: a registry that answers its default entry (e.g. minecraft:air) for a missing id or value.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}

// Stand-in for Registrate's ItemEntry: the entry of a registered item.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class ItemEntry<T extends Item> extends ItemProviderEntry<Item, T> {
    public ItemEntry(final ResourceKey<Item> key, final Supplier<? extends T> value) {
        super(key, value);
    }
}

// Stand-in for Registrate's ItemProviderEntry: an entry whose object has an item form (a block or an item).
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemProviderEntry<R extends ItemLike, T extends R> extends RegistryEntry<R, T> implements ItemLike {
    public ItemProviderEntry(final ResourceKey<R> key, final Supplier<? extends T> value) {
        super(key, value);
    }

    @Override
    public Item asItem() {
        return get().asItem();
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }

    public ItemStack asStack(final int count) {
        return new ItemStack(get(), count);
    }

    public boolean isIn(final ItemStack stack) {
        return stack.is(asItem());
    }
}

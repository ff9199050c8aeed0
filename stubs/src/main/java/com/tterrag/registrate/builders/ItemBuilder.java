// Stand-in for Registrate's ItemBuilder: makes an item from its properties on the ITEM RegisterEvent.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateItemModelProvider;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item, P> extends AbstractBuilder<Item, T, P, ItemBuilder<T, P>> {
    private final NonNullFunction<Item.Properties, T> factory;
    private NonNullFunction<Item.Properties, Item.Properties> propertiesCallback = properties -> properties;

    public ItemBuilder(final AbstractRegistrate<?> owner, final P parent, final String name, final NonNullFunction<Item.Properties, T> factory) {
        super(owner, parent, name, Registries.ITEM);
        this.factory = factory;
    }

    /** Adds a change to the properties; the changes run in call order when the item is made. */
    public ItemBuilder<T, P> properties(final NonNullUnaryOperator<Item.Properties> change) {
        final NonNullFunction<Item.Properties, Item.Properties> before = propertiesCallback;
        propertiesCallback = properties -> change.apply(before.apply(properties));
        return this;
    }

    /** Data generation (item model): not run here. */
    public ItemBuilder<T, P> model(final NonNullBiConsumer<DataGenContext<Item, T>, RegistrateItemModelProvider> model) {
        // The model callback is dropped here, unlike Registrate, which hands it to the item model
        // data generator.
        return this;
    }

    @Override
    protected T createEntry() {
        return factory.apply(propertiesCallback.apply(new Item.Properties()));
    }

    @Override
    public ItemEntry<T> register() {
        return accept((key, value) -> new ItemEntry<>(key, value));
    }
}

// Stand-in for Create's AssetLookup: model-generation helpers for Registrate builders (data generation is not run here).
package com.simibubi.create.foundation.data;

import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateItemModelProvider;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;

import net.minecraft.world.item.Item;

public final class AssetLookup {
    private AssetLookup() {
    }

    /** Create points the item model at models/item/<name>/item.json; with no data generation it does nothing. */
    public static <I extends Item> NonNullBiConsumer<DataGenContext<Item, I>, RegistrateItemModelProvider> itemModelWithPartials() {
        return (context, provider) -> {
        };
    }
}

// Stand-in for Create's AllItems: only the wrench, which Create itself would register (not loaded here).
package com.simibubi.create;

import com.google.common.base.Suppliers;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AllItems {
    /** create:wrench, registered nowhere: made on first use, always the same item. */
    public static final ItemEntry<WrenchItem> WRENCH = new ItemEntry<>(
            ResourceKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "wrench")),
            Suppliers.memoize(() -> new WrenchItem(new Item.Properties().stacksTo(1))));

    private AllItems() {
    }
}

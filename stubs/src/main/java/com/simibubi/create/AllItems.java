// Stand-in for Create's AllItems: the wrench (made on first use), and the netherite diving gear, precision mechanism and
// empty schematic, registered under create:<name>.
package com.simibubi.create;

import com.google.common.base.Suppliers;
import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.simibubi.create.content.equipment.armor.DivingBootsItem;
import com.simibubi.create.content.equipment.armor.DivingHelmetItem;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds a few Create items whose entries reach the items through the deferred register, except the
 * wrench. In this stub the wrench is a memoized item that is never added to any registry, unlike
 * Create, which registers it as create:wrench.
 */
public final class AllItems {
    /** create:wrench, registered nowhere: made on first use, always the same item. */
    public static final ItemEntry<WrenchItem> WRENCH = new ItemEntry<>(
            ResourceKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "wrench")),
            Suppliers.memoize(() -> new WrenchItem(new Item.Properties().stacksTo(1))));

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "create");

    public static final ItemEntry<BacktankItem.BacktankBlockItem> NETHERITE_BACKTANK_PLACEABLE = item("netherite_backtank_placeable",
            () -> new BacktankItem.BacktankBlockItem(AllBlocks.NETHERITE_BACKTANK.get(), AllItems.NETHERITE_BACKTANK::get, new Item.Properties()));
    public static final ItemEntry<BacktankItem> NETHERITE_BACKTANK = item("netherite_backtank",
            () -> new BacktankItem(ArmorMaterials.NETHERITE, new Item.Properties().fireResistant(), create("netherite_diving"),
                    AllItems.NETHERITE_BACKTANK_PLACEABLE));
    public static final ItemEntry<DivingHelmetItem> NETHERITE_DIVING_HELMET = item("netherite_diving_helmet",
            () -> new DivingHelmetItem(ArmorMaterials.NETHERITE, new Item.Properties().fireResistant(), create("netherite_diving")));
    public static final ItemEntry<DivingBootsItem> NETHERITE_DIVING_BOOTS = item("netherite_diving_boots",
            () -> new DivingBootsItem(ArmorMaterials.NETHERITE, new Item.Properties().fireResistant(), create("netherite_diving")));

    public static final ItemEntry<Item> PRECISION_MECHANISM = item("precision_mechanism", () -> new Item(new Item.Properties()));
    public static final ItemEntry<Item> EMPTY_SCHEMATIC = item("empty_schematic", () -> new Item(new Item.Properties()));

    private AllItems() {
    }

    /** Registers the items (all but the wrench) when the item RegisterEvent comes on the bus. */
    public static void register(final IEventBus bus) {
        ITEMS.register(bus);
    }

    private static <T extends Item> ItemEntry<T> item(final String name, final Supplier<T> factory) {
        final DeferredHolder<Item, T> holder = ITEMS.register(name, factory);
        return new ItemEntry<>(holder.getKey(), () -> holder.isBound() ? holder.get() : null);
    }

    private static ResourceLocation create(final String path) {
        return ResourceLocation.fromNamespaceAndPath("create", path);
    }
}

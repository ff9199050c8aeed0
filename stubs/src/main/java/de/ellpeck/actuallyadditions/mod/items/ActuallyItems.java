// Stand-in for Actually Additions' ActuallyItems: AA's items, registered under actuallyadditions:<name>.
package de.ellpeck.actuallyadditions.mod.items;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ActuallyItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "actuallyadditions");

    public static final DeferredHolder<Item, Item> IRON_CASING = ITEMS.register("iron_casing", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> ENDER_CASING = ITEMS.register("ender_casing", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> LASER_WRENCH = ITEMS.register("laser_wrench", ItemLaserWrench::new);
    public static final DeferredHolder<Item, Item> QUADRUPLE_BATTERY = ITEMS.register("quadruple_battery",
            () -> new Item(new Item.Properties().stacksTo(1)));

    private ActuallyItems() {
    }

    /** Registers the items when the item RegisterEvent comes on the bus. */
    public static void init(final IEventBus bus) {
        ITEMS.register(bus);
    }
}

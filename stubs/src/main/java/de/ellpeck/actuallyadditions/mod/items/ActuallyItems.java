// Stand-in for Actually Additions' ActuallyItems: AA's items (among them the drills, drill upgrades, crystals, lens, coffee
// and canola), registered under actuallyadditions:<name>.
package de.ellpeck.actuallyadditions.mod.items;

import de.ellpeck.actuallyadditions.mod.items.lens.ItemLens;

import java.util.List;
import java.util.Locale;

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
    /**
     * This is a plain item that stores no energy, unlike AA's quadruple battery, which holds FE.
     */
    public static final DeferredHolder<Item, Item> QUADRUPLE_BATTERY = ITEMS.register("quadruple_battery",
            () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> ADVANCED_COIL = ITEMS.register("advanced_coil", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> BASIC_COIL = ITEMS.register("basic_coil", () -> new Item(new Item.Properties()));
    /**
     * Using this plain item does nothing, whereas AA's worm item puts a worm into the soil it is
     * used on.
     */
    public static final DeferredHolder<Item, Item> WORM = ITEMS.register("worm", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> LENS = ITEMS.register("lens", ItemLens::new);

    static {
        // The drill comes in the sixteen dye colours; each upgrade type is an item of its own (the placer: "block_placing").
        for (final String colour : List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray",
                "cyan", "purple", "blue", "brown", "green", "red", "black")) {
            ITEMS.register("drill_" + colour, DrillItem::new);
        }
        for (final ItemDrillUpgrade.UpgradeType type : ItemDrillUpgrade.UpgradeType.values()) {
            final String name = type == ItemDrillUpgrade.UpgradeType.PLACER ? "block_placing" : type.name().toLowerCase(Locale.ROOT);
            ITEMS.register("drill_upgrade_" + name, () -> new ItemDrillUpgrade(type));
        }
        for (final String crystal : List.of("restonia", "palis", "diamatine", "void", "emeradic", "enori")) {
            ITEMS.register(crystal + "_crystal", () -> new Item(new Item.Properties()));
            ITEMS.register("empowered_" + crystal + "_crystal", () -> new Item(new Item.Properties()));
        }
        for (final String name : List.of("coffee_beans", "empty_cup", "coffee_cup", "canola_seeds", "canola", "crystallized_canola_seed",
                "empowered_canola_seed")) {
            // These are plain items here. In AA the coffee cup is drunk for its effects and the
            // canola seeds plant canola, which these items do not do.
            ITEMS.register(name, () -> new Item(new Item.Properties()));
        }
    }

    private ActuallyItems() {
    }

    /** Registers the items when the item RegisterEvent comes on the bus. */
    public static void init(final IEventBus bus) {
        ITEMS.register(bus);
    }
}

/*
 * Declares the mod's standalone items through CreateRegistrate, while block items come from
 * ACBlocks. The fields register when the class initialises, which the empty register() call
 * triggers.
 */
package dev.evmevia.registry;

import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.entry.ItemEntry;

import dev.evmevia.EvmeVia;
import dev.evmevia.compat.create_sa.ElectricPortableDrillItem;
import dev.evmevia.content.diving.ElectricNetheriteBacktankItem;
import dev.evmevia.content.worm.ClockworkWormItem;

import net.minecraft.world.item.Item;

public final class ACItems {
    private static final CreateRegistrate REGISTRATE = EvmeVia.registrate();

    public static final ItemEntry<ElectricNetheriteBacktankItem> ELECTRIC_NETHERITE_BACKTANK = REGISTRATE
            .item("electric_netherite_backtank", ElectricNetheriteBacktankItem::new).register();
    public static final ItemEntry<ElectricPortableDrillItem> ELECTRIC_MECHANICAL_DRILL = REGISTRATE
            .item("electric_mechanical_drill", ElectricPortableDrillItem::new).register();
    /**
     * Built from the same ElectricPortableDrillItem class as the entry above, under the
     * electric_portable_drill id.
     */
    public static final ItemEntry<ElectricPortableDrillItem> LEGACY_ELECTRIC_PORTABLE_DRILL = REGISTRATE
            .item("electric_portable_drill", ElectricPortableDrillItem::new).register();
    /**
     * Plain items with no behaviour of their own.
     */
    public static final ItemEntry<Item> KINEK_CRYSTAL = REGISTRATE.item("kinek_crystal", Item::new).register();
    public static final ItemEntry<Item> MECHA_CRYSTAL = REGISTRATE.item("mecha_crystal", Item::new).register();
    public static final ItemEntry<Item> MECHANISM_PART = REGISTRATE.item("mechanism_part", Item::new).register();
    public static final ItemEntry<Item> CLOCKWORK_WORM_BLUEPRINT = REGISTRATE.item("clockwork_worm_blueprint", Item::new).register();
    /**
     * ClockworkWormItem.registerCapabilities attaches its energy storage to this entry.
     */
    public static final ItemEntry<ClockworkWormItem> CLOCKWORK_WORM = REGISTRATE.item("clockwork_worm", ClockworkWormItem::new).register();

    private ACItems() {
    }

    public static void register() {
    }
}

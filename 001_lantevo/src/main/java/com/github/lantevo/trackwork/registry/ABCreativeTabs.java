/*
 * Registers the mod's one creative tab under the "lantevo" namespace and fills it from the
 * registrate's entries that are assigned to that tab. Block items come first, in block order, then
 * the remaining items. A set drops any item already taken, so a block's item that is also
 * registered as an item appears once. `register` must receive the mod event bus for the deferred
 * tab to be created.
 */
package com.github.lantevo.trackwork.registry;

import com.github.lantevo.core.AeronauticsBeyond;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ABCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTER =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "lantevo");

    /**
     * The tab is placed after the spawn eggs tab. The display parameters are ignored, and the
     * contents are recomputed by `collectCreativeTabItems` each time this callback runs.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BASE_CREATIVE_TAB = REGISTER.register("base",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.lantevo"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(ABBlocks.SIMPLE_WHEEL_PART::asStack)
                    .displayItems((params, output) -> displayItems(output))
                    .build()
    );

    private ABCreativeTabs() {
    }

    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }

    private static void displayItems(CreativeModeTab.Output output) {
        for (Item item : collectCreativeTabItems()) {
            output.accept(item);
        }
    }

    /**
     * Returns a new list on each call. For example, block A with item A, plus item A registered
     * again, plus item B, gives [A, B]: A is added in the block pass and skipped in the item pass.
     */
    public static List<Item> collectCreativeTabItems() {
        // The set only records which items are taken; the list holds the returned order.
        Set<Item> displayed = new LinkedHashSet<>();
        List<Item> orderedItems = new ArrayList<>();

        for (RegistryEntry<Block, Block> entry : AeronauticsBeyond.registrate().getAll(Registries.BLOCK)) {
            if (!CreateRegistrate.isInCreativeTab(entry, BASE_CREATIVE_TAB)) {
                continue;
            }

            Item item = entry.get().asItem();
            // Blocks without an item resolve to AIR and are skipped before the set is touched, so
            // AIR is never marked as taken.
            if (item != Items.AIR && displayed.add(item)) {
                orderedItems.add(item);
            }
        }

        for (RegistryEntry<Item, Item> entry : AeronauticsBeyond.registrate().getAll(Registries.ITEM)) {
            if (!CreateRegistrate.isInCreativeTab(entry, BASE_CREATIVE_TAB)) {
                continue;
            }

            Item item = entry.get();
            if (!displayed.add(item)) {
                continue;
            }
            orderedItems.add(item);
        }

        return orderedItems;
    }
}

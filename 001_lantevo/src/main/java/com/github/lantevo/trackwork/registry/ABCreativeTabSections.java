/*
 * Builds the contents of the mod's creative tab with a blank first row, followed by the default
 * stack of each tab item, which is also added to the search set. It also keeps one static row
 * number and offers an identity check for the tab.
 */
package com.github.lantevo.trackwork.registry;

import java.util.Collection;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ABCreativeTabSections {
    public static final String TRACKWORK_TITLE_KEY = "section.lantevo.trackwork";

    /**
     * Static, so a single value is shared by every caller; it starts at 0 and is changed only
     * through the setter.
     */
    private static int currentRow = 0;

    private ABCreativeTabSections() {
    }

    public static boolean isTrackworkTab(CreativeModeTab tab) {
        // Compares by reference with the registered tab, so the holder must already be bound when
        // this is called.
        return tab == ABCreativeTabs.BASE_CREATIVE_TAB.get();
    }

    public static void setCurrentRow(int row) {
        currentRow = row;
    }

    public static int getCurrentRow() {
        return currentRow;
    }

    public static Component trackworkTitle() {
        return Component.translatable(TRACKWORK_TITLE_KEY);
    }

    /**
     * Both collections are cleared first, so repeated calls replace the contents instead of adding
     * to them. The nine empty slots go only to the display list, never to search.
     */
    public static void buildContents(Collection<ItemStack> displayItems, Set<ItemStack> searchItems) {
        displayItems.clear();
        searchItems.clear();

        // 9 пустых слотов занимают первую строку.
        for (int i = 0; i < 9; i++) {
            displayItems.add(ItemStack.EMPTY);
        }

        for (Item item : ABCreativeTabs.collectCreativeTabItems()) {
            // The same stack instance is added to both collections.
            ItemStack stack = item.getDefaultInstance();
            displayItems.add(stack);
            searchItems.add(stack);
        }
    }
}

// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory, its selected tab and its scrolling item grid.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static CreativeModeTab selectedTab;

    public CreativeModeInventoryScreen() {
        super(new ItemPickerMenu());
        imageWidth = 195;
        imageHeight = 136;
    }

    /** Shows the tab's items from the top (private in the game). */
    public void selectTab(final CreativeModeTab tab) {
        selectedTab = tab;
        menu.items.clear();
        menu.items.addAll(tab.getDisplayItems());
        menu.scrollTo(0.0F);
    }

    /** Drawing is not rebuilt. */
    public void render(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
    }

    /** The stack's name line: its item id (names are not looked up here). */
    public List<Component> getTooltipFromContainerItem(final ItemStack stack) {
        final List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()))));
        return lines;
    }

    public static class ItemPickerMenu {
        public final List<ItemStack> items = new ArrayList<>();
        /** The 5 rows of 9 slots on show. */
        public final List<ItemStack> shown = new ArrayList<>();

        public void scrollTo(final float scrollOffs) {
            final int first = getRowIndexForScroll(scrollOffs) * 9;
            shown.clear();
            for (int i = first; i < first + 45; i++) {
                shown.add(i < items.size() ? items.get(i) : ItemStack.EMPTY);
            }
        }

        protected int getRowIndexForScroll(final float scrollOffs) {
            return Math.max((int) (scrollOffs * calculateRowCount() + 0.5), 0);
        }

        /** The rows beyond the 5 on show. */
        protected int calculateRowCount() {
            return (items.size() + 8) / 9 - 5;
        }
    }
}

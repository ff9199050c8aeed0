/*
 * Checks that the mod's creative tab leaves its top row empty for a drawn section header. The
 * header must show only while the list sits at the top. Item tooltips must carry the section name
 * in blue.
 */
package com.github.lantevo.trackwork.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lantevo.trackwork.registry.ABCreativeTabs;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class CreativeTabSectionTest {
    @Test
    void theLantevoTabShowsItsSectionHeaderOnlyAtTheTop() {
        Launcher.start(Dist.CLIENT);
        final CreativeModeTab tab = ABCreativeTabs.BASE_CREATIVE_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        final List<ItemStack> items = List.copyOf(tab.getDisplayItems());
        // The first nine slots, one inventory row, stay empty for the header; from slot 9 on, no
        // slot may be empty.
        assertTrue(items.subList(0, 9).stream().allMatch(ItemStack::isEmpty), "the header row is left free");
        assertTrue(items.subList(9, items.size()).stream().noneMatch(ItemStack::isEmpty));

        final CreativeModeInventoryScreen screen = new CreativeModeInventoryScreen();
        screen.init(427, 240);
        screen.selectTab(tab);
        final GuiGraphics top = new GuiGraphics();
        screen.render(top, 0, 0, 0.0F);
        // At scroll zero the header title is the first string drawn, and exactly three fills are
        // drawn with it.
        assertEquals("Trackwork", top.strings().getFirst().text().getString());
        assertEquals(3, top.fills().size());

        // Slot 9 holds the first real item; its second tooltip line is the section name.
        final List<Component> tooltip = screen.getTooltipFromContainerItem(items.get(9));
        assertEquals("section.lantevo.trackwork", ((MutableComponent) tooltip.get(1)).getKey());
        assertEquals(List.of(ChatFormatting.BLUE), ((MutableComponent) tooltip.get(1)).getStyles());

        // Only a tab longer than one screen scrolls: the header row goes out of sight.
        screen.getMenu().items.addAll(java.util.Collections.nCopies(45, items.get(9)));
        // The 45 extra copies make the list long enough to scroll; at 1.0, the far end, neither
        // the title nor any fill may be drawn.
        screen.getMenu().scrollTo(1.0F);
        final GuiGraphics scrolled = new GuiGraphics();
        screen.render(scrolled, 0, 0, 0.0F);
        assertTrue(scrolled.strings().isEmpty() && scrolled.fills().isEmpty());
    }
}

/*
 * Starts a client host, then checks that the mod's blocks, block entity types, sound, creative
 * tab, server config and item tooltips are all registered and wired. The single test moves from
 * registry lookups to the tab's built contents. It then reads the config file written on disk and
 * the loaded config value. Last, it posts tooltip events for every listed item and for a plain
 * item outside the mod.
 */
package com.github.lantevo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lantevo.trackwork.registry.ABCreativeTabs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class LantevoStartTest {
    /**
     * Block ids without a namespace, each resolved through AeronauticsBeyond.path; together with
     * the tool kit they make up the exact item list the tab must show.
     */
    private static final List<String> BLOCKS = List.of("suspension_track", "med_suspension_track", "large_suspension_track",
            "phys_track", "med_phys_track", "large_phys_track", "simple_wheel", "med_simple_wheel", "large_simple_wheel",
            "small_simple_wheel", "oleo_wheel", "simple_wheel_part", "med_simple_wheel_part", "large_simple_wheel_part",
            "small_simple_wheel_part", "track_level_controller", "horn");

    @Test
    void startRegistersTheContentTabConfigAndTooltips() throws Exception {
        final Launcher.Host host = Launcher.start(Dist.CLIENT);

        // The tab lists an item for every block plus the tool kit, so the 17 blocks give 18
        // expected items.
        final List<String> items = new ArrayList<>(BLOCKS);
        items.add("track_tool_kit");
        for (final String id : BLOCKS) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(AeronauticsBeyond.path(id)), id);
        }
        // Only the base block entity types are checked here; TrackBlocksTest places every sized
        // variant with its own type.
        for (final String id : List.of("suspension_track", "phys_track", "simple_wheel", "oleo_wheel", "horn", "track_level_controller")) {
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(AeronauticsBeyond.path(id)), id);
        }
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(AeronauticsBeyond.path("spring_tool")));

        final CreativeModeTab tab = ABCreativeTabs.BASE_CREATIVE_TAB.get();
        assertEquals(ABCreativeTabs.BASE_CREATIVE_TAB.get(), BuiltInRegistries.CREATIVE_MODE_TAB.get(AeronauticsBeyond.path("base")));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        // Empty stacks are dropped first because the tab pads its top row with empty slots. The
        // size check then catches duplicates that the set comparison below would hide.
        final List<ResourceLocation> listed = tab.getDisplayItems().stream().filter(s -> !s.isEmpty()).map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList();
        assertEquals(items.size(), listed.size());
        assertEquals(Set.copyOf(items.stream().map(AeronauticsBeyond::path).toList()), Set.copyOf(listed));

        // Both the file written at start and the loaded value must show 256, so the file text and
        // the live config are checked separately.
        assertTrue(Files.readString(Path.of("config", "lantevo-server.toml")).contains("maxTrackRPM = 256"));
        assertEquals(256, ABConfigs.SERVER.maxTrackRPM.get());

        for (final String id : items) {
            final List<Component> tooltip = tooltipOf(BuiltInRegistries.ITEM.get(AeronauticsBeyond.path(id)), host);
            // Index 1 is the first line after the name that tooltipOf puts in, so every mod item
            // must get the ported notice right there.
            assertEquals("tooltip.lantevo.trackwork_ported", ((MutableComponent) tooltip.get(1)).getKey(), id);
        }
        // An item from outside the mod gets nothing added and keeps only its name line.
        assertEquals(1, tooltipOf(new Item(new Item.Properties()), host).size());
    }

    private static List<Component> tooltipOf(final Item item, final Launcher.Host host) {
        // A mutable list starting with one name line, so listeners append after index 0; the
        // host's local player is passed as the tooltip's player.
        final List<Component> tooltip = new ArrayList<>(List.of(Component.literal("name")));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), host.localPlayer(), tooltip, TooltipFlag.NORMAL));
        return tooltip;
    }
}

/*
 * Decides per item whether it gets an extra tooltip line keyed tooltip.lantevo.trackwork_ported.
 * An item qualifies only when its registry id has the namespace lantevo and a path in a fixed set.
 * A qualifying item gets a modifier that inserts one translated, dark gray italic line; any other
 * item gets null.
 */
package com.github.lantevo.trackwork;

import com.simibubi.create.foundation.item.TooltipModifier;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public final class ABTooltipModifiers {
    private static final String TRACKWORK_PORTED_KEY = "tooltip.lantevo.trackwork_ported";

    /**
     * Matched against the id path only, so the namespace check below decides which mod's items
     * count.
     */
    private static final Set<String> TRACKWORK_PORTED_IDS = Set.of(
        "suspension_track",
        "med_suspension_track",
        "large_suspension_track",
        "phys_track",
        "med_phys_track",
        "large_phys_track",
        "simple_wheel",
        "med_simple_wheel",
        "large_simple_wheel",
        "small_simple_wheel",
        "oleo_wheel",
        "simple_wheel_part",
        "med_simple_wheel_part",
        "large_simple_wheel_part",
        "small_simple_wheel_part",
        "track_level_controller",
        "horn",
        "track_tool_kit"
    );

    private ABTooltipModifiers() {
    }

    @Nullable
    public static TooltipModifier portedFromTrackwork(Item item) {
        if (item == null) {
            return null;
        }

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        // Both checks must pass: lantevo:horn gets the modifier, while an item with the path horn
        // under another namespace returns null.
        if (!"lantevo".equals(itemId.getNamespace())
            || !TRACKWORK_PORTED_IDS.contains(itemId.getPath())) {
            return null;
        }

        // Index 1 puts the line right below the first tooltip line, the item name. The list must
        // already hold at least one line, or add throws.
        return context -> context.getToolTip().add(
            1,
            Component.translatable(TRACKWORK_PORTED_KEY)
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
        );
    }
}

/*
 * Registers the track toolkit item through the shared registrate, and sets the creative tab first
 * so the item is assigned to it.
 */
package com.github.lantevo.trackwork.registry;

import com.github.lantevo.core.AeroRegistrate;
import com.github.lantevo.core.AeronauticsBeyond;
import com.github.lantevo.trackwork.content.track.TrackToolkitItem;
import com.simibubi.create.foundation.data.AssetLookup;
import com.tterrag.registrate.util.entry.ItemEntry;

public final class ABItems {
    private static final AeroRegistrate REGISTRATE = AeronauticsBeyond.registrate();

    static {
        REGISTRATE.setCreativeTab(ABCreativeTabs.BASE_CREATIVE_TAB);
    }

    /**
     * Limited to one per stack.
     */
    public static final ItemEntry<TrackToolkitItem> TRACK_TOOL_KIT =
            REGISTRATE.item("track_tool_kit", TrackToolkitItem::new)
                    .properties(properties -> properties.stacksTo(1))
                    .model(AssetLookup.itemModelWithPartials())
                    .register();

    private ABItems() {
    }

    /**
     * Empty; calling it loads the class, which runs the static registrations above.
     */
    public static void register() {
    }
}

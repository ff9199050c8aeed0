// Stand-in for Create's ClientEvents: the game-bus listener that applies the registered TooltipModifier to an item's tooltip.
package com.simibubi.create.foundation.events;

import com.simibubi.create.foundation.item.TooltipModifier;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ClientEvents {
    private static boolean registered;

    private ClientEvents() {
    }

    /** Create subscribes this on the client; here CreateRegistrate calls it once when first loaded. */
    public static synchronized void register() {
        if (!registered) {
            registered = true;
            NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, ClientEvents::addToItemTooltip);
        }
    }

    public static void addToItemTooltip(final ItemTooltipEvent event) {
        // As Create: no player means the tooltip is built for the search index, not shown.
        if (event.getEntity() == null) {
            return;
        }
        final TooltipModifier modifier = TooltipModifier.REGISTRY.get(event.getItemStack().getItem());
        if (modifier != null && modifier != TooltipModifier.EMPTY) {
            modifier.modify(event);
        }
    }
}

// Stand-in for Create's TooltipModifier: changes an item's tooltip; REGISTRY holds the one registered per item.
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.registry.SimpleRegistry;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface TooltipModifier {
    /** Filled by CreateRegistrate when an item is registered; read by Create's tooltip listener (ClientEvents). */
    SimpleRegistry<Item, TooltipModifier> REGISTRY = SimpleRegistry.create();

    TooltipModifier EMPTY = new TooltipModifier() {
        @Override
        public void modify(final ItemTooltipEvent context) {
        }

        @Override
        public TooltipModifier andThen(final TooltipModifier after) {
            return after;
        }
    };

    void modify(ItemTooltipEvent context);

    default TooltipModifier andThen(final TooltipModifier after) {
        if (after == EMPTY) {
            return this;
        }
        return tooltip -> {
            modify(tooltip);
            after.modify(tooltip);
        };
    }

    static TooltipModifier mapNull(@Nullable final TooltipModifier modifier) {
        return modifier == null ? EMPTY : modifier;
    }
}

// Stand-in for Create's ItemDescription: the item summary Create adds to tooltips from "<description id>.tooltip.summary" lang entries.
package com.simibubi.create.foundation.item;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.jetbrains.annotations.Nullable;

public final class ItemDescription {
    private ItemDescription() {
    }

    /** "item.<ns>.<path>", or "block.<ns>.<path>" for a block's item, as the game names them. */
    public static String descriptionId(final Item item) {
        final ResourceLocation id = item instanceof BlockItem blockItem
                ? BuiltInRegistries.BLOCK.getKey(blockItem.getBlock())
                : BuiltInRegistries.ITEM.getKey(item);
        return (item instanceof BlockItem ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    /** The summary key when the loaded language has it, else null (the item has no description). */
    @Nullable
    public static String summaryKey(final Item item) {
        final String key = descriptionId(item) + ".tooltip.summary";
        return Language.getInstance().getOrDefault(key).equals(key) ? null : key;
    }

    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final FontHelper.Palette palette;

        public Modifier(final Item item, final FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        /** Puts the summary under the item name. Create shows it while Shift is held; the key hints are not rebuilt. */
        @Override
        public void modify(final ItemTooltipEvent context) {
            final String key = summaryKey(item);
            if (key != null) {
                context.getToolTip().add(Math.min(1, context.getToolTip().size()), Component.translatable(key));
            }
        }
    }
}

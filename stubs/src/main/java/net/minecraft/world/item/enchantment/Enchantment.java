// Stand-in for Minecraft's Enchantment: a data-driven enchantment (data/<ns>/enchantment/<name>.json), here its supported items and maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(TagKey<Item> supportedItems, int maxLevel) {
    /** Whether the stack's item is one of the supported items (the tag). */
    public boolean isSupportedItem(final ItemStack stack) {
        return stack.is(supportedItems);
    }
}

// Stand-in for Minecraft's ItemContainerContents: the stacks an item holds, kept as copies, slot by slot.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private final List<ItemStack> items;

    private ItemContainerContents(final List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(final List<ItemStack> items) {
        return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    /** NeoForge: the number of slots. */
    public int getSlots() {
        return items.size();
    }

    /** NeoForge: a copy of the stack in the slot. */
    public ItemStack getStackInSlot(final int slot) {
        return items.get(slot).copy();
    }
}

// Stand-in for Minecraft's Slot: one slot of a menu, showing and setting a slot of the container behind it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int slot;

    /** x and y place the slot on the screen (not kept: screens are not drawn here). */
    public Slot(final Container container, final int slot, final int x, final int y) {
        this.container = container;
        this.slot = slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public void set(final ItemStack stack) {
        container.setItem(slot, stack);
    }
}

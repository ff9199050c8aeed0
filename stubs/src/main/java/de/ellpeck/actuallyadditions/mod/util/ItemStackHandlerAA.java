// Stand-in for Actually Additions' ItemStackHandlerAA: a fixed number of item slots (AA's NeoForge ItemStackHandler).
package de.ellpeck.actuallyadditions.mod.util;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandlerAA {
    private final NonNullList<ItemStack> stacks;

    public ItemStackHandlerAA(final int slots) {
        this.stacks = NonNullList.withSize(slots, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.size();
    }

    public ItemStack getStackInSlot(final int slot) {
        return stacks.get(slot);
    }

    public void setStackInSlot(final int slot, final ItemStack stack) {
        stacks.set(slot, stack);
    }
}

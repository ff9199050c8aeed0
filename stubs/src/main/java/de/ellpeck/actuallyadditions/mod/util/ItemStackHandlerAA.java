// Stand-in for Actually Additions' ItemStackHandlerAA: a fixed number of item slots (AA's NeoForge ItemStackHandler).
package de.ellpeck.actuallyadditions.mod.util;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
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

    /** NeoForge's save of the slots: {Items: [each stack that is not empty, with its Slot], Size}. */
    public CompoundTag serializeNBT(final HolderLookup.Provider registries) {
        final ListTag items = new ListTag();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (!stacks.get(slot).isEmpty()) {
                final CompoundTag item = (CompoundTag) stacks.get(slot).saveOptional(registries);
                item.putInt("Slot", slot);
                items.add(item);
            }
        }
        final CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        tag.putInt("Size", stacks.size());
        return tag;
    }

    /** Empties the slots, then puts each saved stack in its slot (the stand-in's slots keep their number). */
    public void deserializeNBT(final HolderLookup.Provider registries, final CompoundTag tag) {
        stacks.replaceAll(stack -> ItemStack.EMPTY);
        final ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            final CompoundTag item = items.getCompound(i);
            stacks.set(item.getInt("Slot"), ItemStack.parseOptional(registries, item));
        }
    }
}

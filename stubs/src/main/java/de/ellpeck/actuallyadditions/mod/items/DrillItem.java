// Stand-in for Actually Additions' DrillItem: AA's drill, whose upgrades are the stacks in its CONTENTS component, which
// its menu's slots load from and save to.
package de.ellpeck.actuallyadditions.mod.items;

import de.ellpeck.actuallyadditions.mod.components.ActuallyComponents;
import de.ellpeck.actuallyadditions.mod.util.ItemStackHandlerAA;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public class DrillItem extends Item {
    public DrillItem() {
        super(new Item.Properties().stacksTo(1));
    }

    /** The types of the upgrades the drill holds, in slot order. */
    public static List<ItemDrillUpgrade.UpgradeType> getUpgrades(final ItemStack stack) {
        final ItemContainerContents contents = stack.getOrDefault(ActuallyComponents.CONTENTS, ItemContainerContents.EMPTY);
        final List<ItemDrillUpgrade.UpgradeType> upgrades = new ArrayList<>();
        for (int slot = 0; slot < contents.getSlots(); slot++) {
            if (contents.getStackInSlot(slot).getItem() instanceof ItemDrillUpgrade upgrade) {
                upgrades.add(upgrade.type);
            }
        }
        return upgrades;
    }

    /** Fills the slots with the stacks the drill holds (empty where it holds none). */
    public static void loadSlotsFromNBT(final ItemStackHandlerAA slots, final ItemStack stack) {
        final ItemContainerContents contents = stack.getOrDefault(ActuallyComponents.CONTENTS, ItemContainerContents.EMPTY);
        for (int slot = 0; slot < slots.getSlots(); slot++) {
            slots.setStackInSlot(slot, slot < contents.getSlots() ? contents.getStackInSlot(slot) : ItemStack.EMPTY);
        }
    }

    /** Makes the drill hold copies of the slots' stacks. */
    public static void writeSlotsToNBT(final ItemStackHandlerAA slots, final ItemStack stack) {
        final List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < slots.getSlots(); slot++) {
            stacks.add(slots.getStackInSlot(slot));
        }
        stack.set(ActuallyComponents.CONTENTS.get(), ItemContainerContents.fromItems(stacks));
    }
}

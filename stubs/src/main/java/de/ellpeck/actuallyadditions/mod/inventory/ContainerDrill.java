// Stand-in for Actually Additions' ContainerDrill: the menu of the drill in the selected hotbar slot, its five upgrade
// slots (loaded from the drill when it opens, saved to it when it closes), then the player's inventory.
package de.ellpeck.actuallyadditions.mod.inventory;

import de.ellpeck.actuallyadditions.mod.items.DrillItem;
import de.ellpeck.actuallyadditions.mod.util.ItemStackHandlerAA;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ContainerDrill extends AbstractContainerMenu {
    public static final int SLOT_AMOUNT = 5;

    private final ItemStackHandlerAA drillInventory = new ItemStackHandlerAA(SLOT_AMOUNT);
    private final Inventory inventory;

    public ContainerDrill(final int windowId, final Inventory inventory) {
        this.inventory = inventory;
        for (int i = 0; i < SLOT_AMOUNT; i++) {
            final int slot = i;
            // As NeoForge's item-handler slots: they read and set the handler, not a container.
            addSlot(new Slot(null, slot, 44 + slot * 18, 19) {
                @Override
                public ItemStack getItem() {
                    return drillInventory.getStackInSlot(slot);
                }

                @Override
                public void set(final ItemStack stack) {
                    drillInventory.setStackInSlot(slot, stack);
                }
            });
        }
        for (int slot = 0; slot < inventory.items.size(); slot++) {
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, slot < 9 ? 116 : 58 + (slot / 9 - 1) * 18));
        }
        final ItemStack stack = inventory.getSelected();
        if (stack.getItem() instanceof DrillItem) {
            DrillItem.loadSlotsFromNBT(drillInventory, stack);
        }
    }

    @Override
    public void removed(final Player player) {
        final ItemStack stack = inventory.getSelected();
        if (stack.getItem() instanceof DrillItem) {
            DrillItem.writeSlotsToNBT(drillInventory, stack);
        }
        super.removed(player);
    }
}

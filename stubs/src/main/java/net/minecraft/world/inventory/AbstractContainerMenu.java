// Stand-in for Minecraft's AbstractContainerMenu: an open menu and its slots.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();

    protected Slot addSlot(final Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** The menu is closed (the player holds nothing on the cursor here, so there is nothing to give back). */
    public void removed(final Player player) {
    }
}

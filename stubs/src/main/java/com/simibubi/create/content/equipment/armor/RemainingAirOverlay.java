// Stand-in for Create's RemainingAirOverlay: the HUD part that shows, next to the hotbar, the backtank the player
// breathes from and the air time it has left (the player's persistent "VisualBacktankAir", in seconds).
package com.simibubi.create.content.equipment.armor;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class RemainingAirOverlay {
    /** The backtank the HUD shows: the one worn on the chest while it has air left, else none. */
    public static ItemStack getDisplayedBacktank(final LocalPlayer player) {
        final ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        return chest.getItem() instanceof BacktankItem && BacktankUtil.hasAirRemaining(chest) ? chest : ItemStack.EMPTY;
    }
}

// Stand-in for Create's RemainingAirOverlay: the HUD part that shows, next to the hotbar, the backtank the player
// breathes from and the air time it has left (the player's persistent "VisualBacktankAir", in seconds).
package com.simibubi.create.content.equipment.armor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class RemainingAirOverlay {
    public static final RemainingAirOverlay INSTANCE = new RemainingAirOverlay();
    public static final String VISUAL_AIR_KEY = "VisualBacktankAir";

    /** Draws, for the client's player, while its persistent data holds the visual air: the backtank and the air time (m:ss). */
    public void render(final GuiGraphics graphics, final int screenWidth, final int screenHeight) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        final CompoundTag data = player.getPersistentData();
        if (!data.contains(VISUAL_AIR_KEY)) {
            return;
        }
        final int timeLeft = Math.max(0, data.getInt(VISUAL_AIR_KEY));
        final int x = screenWidth / 2 + 90;
        final int y = screenHeight - 53;
        graphics.renderItem(getDisplayedBacktank(player), x, y);
        graphics.drawString(minecraft.font, Component.literal(timeLeft / 60 + ":" + String.format("%02d", timeLeft % 60)),
                x + 16, y + 5, 0xFFFFFF, true);
    }

    /** The backtank the HUD shows: the one worn on the chest while it has air left, else none. */
    public static ItemStack getDisplayedBacktank(final LocalPlayer player) {
        final ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        return chest.getItem() instanceof BacktankItem && BacktankUtil.hasAirRemaining(chest) ? chest : ItemStack.EMPTY;
    }
}

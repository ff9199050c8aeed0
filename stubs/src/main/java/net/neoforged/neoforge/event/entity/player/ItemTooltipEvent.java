// Stand-in for NeoForge's ItemTooltipEvent: posted when an item's tooltip lines are made; listeners may edit the list.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;
    /**
     * Kept but never read here, while NeoForge's event gives it back through getFlags().
     */
    private final TooltipFlag flags;

    public ItemTooltipEvent(final ItemStack itemStack, final @Nullable Player player, final List<Component> toolTip,
                            final TooltipFlag flags) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
        this.flags = flags;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}

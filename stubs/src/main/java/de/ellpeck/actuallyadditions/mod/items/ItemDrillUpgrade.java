// Stand-in for Actually Additions' ItemDrillUpgrade: an upgrade of one type for AA's drill; a placer upgrade keeps the
// hotbar slot it places from.
package de.ellpeck.actuallyadditions.mod.items;

import de.ellpeck.actuallyadditions.mod.components.ActuallyComponents;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemDrillUpgrade extends Item {
    public final UpgradeType type;

    public ItemDrillUpgrade(final UpgradeType type) {
        super(new Item.Properties().stacksTo(1));
        this.type = type;
    }

    /** The hotbar slot (0 to 8) the placer upgrade places from; -1 while none was picked. */
    public static int getSlotToPlaceFrom(final ItemStack stack) {
        return stack.getOrDefault(ActuallyComponents.SLOT, 0) - 1;
    }

    public enum UpgradeType {
        SPEED,
        SPEED_II,
        SPEED_III,
        SILK_TOUCH,
        FORTUNE,
        FORTUNE_II,
        THREE_BY_THREE,
        FIVE_BY_FIVE,
        PLACER
    }
}

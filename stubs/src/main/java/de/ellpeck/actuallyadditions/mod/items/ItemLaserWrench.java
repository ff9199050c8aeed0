// Stand-in for Actually Additions' ItemLaserWrench: the wrench that links AA's laser relays (which are not stood in).
package de.ellpeck.actuallyadditions.mod.items;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class ItemLaserWrench extends Item {
    public ItemLaserWrench() {
        super(new Item.Properties().stacksTo(1));
    }

    /** AA's laser relays are not stood in, so there is nothing here for the wrench to link: it passes. */
    @Override
    public InteractionResult useOn(final UseOnContext context) {
        return InteractionResult.PASS;
    }
}

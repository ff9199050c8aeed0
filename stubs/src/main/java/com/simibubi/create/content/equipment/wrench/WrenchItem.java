// Stand-in for Create's WrenchItem: the wrench, here a plain item.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.item.Item;

public class WrenchItem extends Item {
    public WrenchItem(final Properties properties) {
        super(properties);
    }
}

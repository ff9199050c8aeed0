// Stand-in for Create's GogglesItem: the Engineer's Goggles, worn on the head to read kinetic values.
package com.simibubi.create.content.equipment.goggles;

import net.minecraft.world.item.Item;

public class GogglesItem extends Item {
    public GogglesItem(final Properties properties) {
        super(properties);
    }
}

// Stand-in for Create's DivingHelmetItem: the diving helmet (with a backtank, it gives air under water or in lava).
package com.simibubi.create.content.equipment.armor;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

public class DivingHelmetItem extends BaseArmorItem {
    public DivingHelmetItem(final Holder<ArmorMaterial> material, final Properties properties, final ResourceLocation textureLoc) {
        super(material, ArmorItem.Type.HELMET, properties, textureLoc);
    }
}

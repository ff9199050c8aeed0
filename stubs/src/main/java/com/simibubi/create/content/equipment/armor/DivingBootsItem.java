// Stand-in for Create's DivingBootsItem: the diving boots.
package com.simibubi.create.content.equipment.armor;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/**
 * Unlike Create's boots, these change no movement under water.
 */
public class DivingBootsItem extends BaseArmorItem {
    public DivingBootsItem(final Holder<ArmorMaterial> material, final Properties properties, final ResourceLocation textureLoc) {
        super(material, ArmorItem.Type.BOOTS, properties, textureLoc);
    }
}

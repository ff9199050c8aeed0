// Stand-in for Create's BaseArmorItem: an armour item with its own armour texture (the id of its texture set).
package com.simibubi.create.content.equipment.armor;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

public class BaseArmorItem extends ArmorItem {
    protected final ResourceLocation textureLoc;

    public BaseArmorItem(final Holder<ArmorMaterial> material, final ArmorItem.Type type, final Properties properties,
                         final ResourceLocation textureLoc) {
        super(material, type, properties.stacksTo(1));
        this.textureLoc = textureLoc;
    }
}

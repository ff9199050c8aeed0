// Stand-in for Minecraft's ArmorItem: an item worn in one armour slot, made of an armour material.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    /**
     * Never read here; Minecraft's ArmorItem returns it from getType, and its slot from
     * getEquipmentSlot.
     */
    private final Type type;

    public ArmorItem(final Holder<ArmorMaterial> material, final Type type, final Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(final EquipmentSlot slot) {
            this.slot = slot;
        }
    }
}

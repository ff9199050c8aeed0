// Stand-in for Create's NetheriteDivingHandler: the netherite diving suit (helmet, backtank, netherite leggings, boots)
// makes its wearer fire immune. Each worn piece sets its bit in the wearer's persistent data; all four make it immune.
package com.simibubi.create.content.equipment.armor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;

public final class NetheriteDivingHandler {
    public static final String NETHERITE_DIVING_BITS_KEY = "CreateNetheriteDivingBits";
    private static final int ALL_BITS = 0b1111;

    private NetheriteDivingHandler() {
    }

    public static boolean isNetheriteDivingHelmet(final ItemStack stack) {
        return stack.getItem() instanceof DivingHelmetItem && isNetheriteArmor(stack);
    }

    public static boolean isNetheriteBacktank(final ItemStack stack) {
        return stack.getItem() instanceof BacktankItem && isNetheriteArmor(stack);
    }

    public static boolean isNetheriteArmor(final ItemStack stack) {
        return stack.getItem() instanceof ArmorItem armor && armor.getMaterial() == ArmorMaterials.NETHERITE;
    }

    /** Marks the armour slot as holding its netherite diving piece; with all four marked the wearer is fire immune. */
    public static void setBit(final LivingEntity entity, final EquipmentSlot slot) {
        final CompoundTag data = entity.getPersistentData();
        final int bits = data.getInt(NETHERITE_DIVING_BITS_KEY) | 1 << slot.getIndex();
        data.putInt(NETHERITE_DIVING_BITS_KEY, bits);
        if (bits == ALL_BITS) {
            setFireImmune(entity, true);
        }
    }

    /** Unmarks the armour slot; a suit that was whole stops making the wearer fire immune. */
    public static void clearBit(final LivingEntity entity, final EquipmentSlot slot) {
        final CompoundTag data = entity.getPersistentData();
        if (!data.contains(NETHERITE_DIVING_BITS_KEY)) {
            return;
        }
        final int before = data.getInt(NETHERITE_DIVING_BITS_KEY);
        final int bits = before & ~(1 << slot.getIndex());
        data.putInt(NETHERITE_DIVING_BITS_KEY, bits);
        if (before == ALL_BITS && bits != ALL_BITS) {
            setFireImmune(entity, false);
        }
    }

    public static void setFireImmune(final LivingEntity entity, final boolean fireImmune) {
        entity.setFireImmune(fireImmune);
    }
}

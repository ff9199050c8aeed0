// Stand-in for Create's BacktankItem: the backtank as worn chest armour, holding pressurized air; used on a block it is
// placed as its block (through its placeable block item).
package com.simibubi.create.content.equipment.armor;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class BacktankItem extends BaseArmorItem {
    private final Supplier<BacktankBlockItem> blockItem;

    public BacktankItem(final Holder<ArmorMaterial> material, final Properties properties, final ResourceLocation textureLoc,
                        final Supplier<BacktankBlockItem> placeable) {
        super(material, ArmorItem.Type.CHESTPLATE, properties, textureLoc);
        this.blockItem = placeable;
    }

    /** The backtank the entity wears on its chest, or null. */
    @Nullable
    public static BacktankItem getWornBy(final Entity entity) {
        return entity instanceof LivingEntity living && living.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof BacktankItem backtank
                ? backtank : null;
    }

    /** The block this backtank is placed as (and drawn with when worn). */
    public Block getBlock() {
        return blockItem.get().getBlock();
    }

    @Override
    public InteractionResult useOn(final UseOnContext context) {
        return blockItem.get().useOn(context);
    }

    public boolean isBarVisible(final ItemStack stack) {
        return true;
    }

    /** The air left, as a bar 13 pixels wide at full. */
    public int getBarWidth(final ItemStack stack) {
        return Math.round(13.0F * Math.clamp(BacktankUtil.getAir(stack) / (float) BacktankUtil.maxAir(stack), 0.0F, 1.0F));
    }

    public int getBarColor(final ItemStack stack) {
        return 0xEFEFEF;
    }

    /** The backtank's block item, which places the block; the backtank item it stands for is the actual item. */
    public static class BacktankBlockItem extends BlockItem {
        private final Supplier<Item> actualItem;

        public BacktankBlockItem(final Block block, final Supplier<Item> actualItem, final Properties properties) {
            super(block, properties);
            this.actualItem = actualItem;
        }
    }
}

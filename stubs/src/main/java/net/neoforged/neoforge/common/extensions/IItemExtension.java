// Stand-in for NeoForge's IItemExtension: the hooks NeoForge adds to Item.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public interface IItemExtension {
    /** Called before the clicked block is activated; anything but PASS stops the use there. */
    default InteractionResult onItemUseFirst(final ItemStack stack, final UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Whether the enchantment can go on the stack: by default, when the stack is one of the enchantment's supported items. */
    default boolean supportsEnchantment(final ItemStack stack, final Holder<Enchantment> enchantment) {
        // Enchanted books are not accepted here, unlike NeoForge, which lets them take any
        // enchantment.
        return enchantment.value().isSupportedItem(stack);
    }

    /** The effective level of the enchantment on the stack: by default, the level in the stack's enchantments. */
    default int getEnchantmentLevel(final ItemStack stack, final Holder<Enchantment> enchantment) {
        return stack.getTagEnchantments().getLevel(enchantment);
    }

    /** Whether the enchantment may be offered for the stack at the enchanting table: when it is supported at all (primary items are not read here). */
    default boolean isPrimaryItemFor(final ItemStack stack, final Holder<Enchantment> enchantment) {
        return supportsEnchantment(stack, enchantment);
    }

    /** Every enchantment in effect on the stack with its level: by default, the stack's enchantments. */
    default ItemEnchantments getAllEnchantments(final ItemStack stack, final HolderLookup.RegistryLookup<Enchantment> lookup) {
        return stack.getTagEnchantments();
    }

    /** The entity swings the stack; true stops the swing. */
    default boolean onEntitySwing(final ItemStack stack, final LivingEntity entity) {
        return false;
    }
}

// Stand-in for NeoForge's IItemExtension: the hooks NeoForge adds to Item.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public interface IItemExtension {
    /** Called before the clicked block is activated; anything but PASS stops the use there. */
    default InteractionResult onItemUseFirst(final ItemStack stack, final UseOnContext context) {
        return InteractionResult.PASS;
    }
}

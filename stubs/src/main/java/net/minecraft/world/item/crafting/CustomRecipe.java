// Stand-in for Minecraft's CustomRecipe: a crafting recipe whose code, not a pattern, says what it takes.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRecipe implements CraftingRecipe {
    /** The category is for the recipe book, which is not rebuilt. */
    public CustomRecipe(final CraftingBookCategory category) {
    }

    @Override
    public ItemStack getResultItem(final HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }
}

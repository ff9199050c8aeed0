// Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    boolean matches(CraftingInput input, Level level);

    ItemStack assemble(CraftingInput input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    /** What stays in the grid after crafting; no stood-in item leaves a remainder. */
    default NonNullList<ItemStack> getRemainingItems(final CraftingInput input) {
        // Minecraft's default instead keeps each item's crafting remainder, such as an empty
        // bucket.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    /** Whether the recipe book leaves it out. */
    default boolean isSpecial() {
        return false;
    }

    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}

// Stand-in for Minecraft's Recipe: a recipe over an input, with its ingredients, result, serializer and type.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface Recipe<I extends RecipeInput> {
    /** The ingredients, for recipe viewers and checks; none unless the recipe lists them. */
    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}

// Stand-in for Actually Additions' LaserRecipe: what the Atomic Reconstructor's laser turns an input into.
package de.ellpeck.actuallyadditions.mod.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class LaserRecipe implements Recipe<RecipeInput> {
    private final ItemStack result;
    private final Ingredient input;

    /** AA also takes the FE a conversion costs; nothing here reads it. */
    public LaserRecipe(final ItemStack result, final Ingredient input) {
        this.result = result;
        this.input = input;
    }

    public boolean matches(final ItemStack stack) {
        return input.test(stack);
    }

    @Override
    public ItemStack getResultItem(final HolderLookup.Provider registries) {
        return result;
    }

    /** AA's laser serializer is not stood in: no laser recipe is read from data or sent. */
    @Override
    public RecipeSerializer<?> getSerializer() {
        throw new UnsupportedOperationException("no laser recipe serializer");
    }

    @Override
    public RecipeType<?> getType() {
        return ActuallyRecipes.Types.LASER.get();
    }
}

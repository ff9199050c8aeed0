/*
 * Finds the laser recipe that accepts a given item stack, by scanning every recipe of the LASER
 * type known to the level's recipe manager.
 */
package dev.evmevia.recipe.reconstructing;

import de.ellpeck.actuallyadditions.mod.crafting.ActuallyRecipes;
import de.ellpeck.actuallyadditions.mod.crafting.LaserRecipe;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class NativeReconstructionAdapter {
    private NativeReconstructionAdapter() {
    }

    public static Optional<RecipeHolder<LaserRecipe>> find(Level level, ItemStack input) {
        // The first recipe whose matches accepts the stack wins, in the manager's iteration order;
        // an empty Optional means no recipe takes it.
        return level.getRecipeManager().getAllRecipesFor(ActuallyRecipes.Types.LASER.get()).stream()
                .filter(recipe -> recipe.value().matches(input))
                .findFirst();
    }
}

// Stand-in for JEI's IRecipeSlotBuilder: one slot of a recipe's layout, with its role, place and what it shows.
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class IRecipeSlotBuilder {
    public final RecipeIngredientRole role;
    public final int x;
    public final int y;
    /** The ingredients and stacks given, in order. */
    public final List<Object> contents = new ArrayList<>();

    IRecipeSlotBuilder(final RecipeIngredientRole role, final int x, final int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    public IRecipeSlotBuilder addIngredients(final Ingredient ingredient) {
        contents.add(ingredient);
        return this;
    }

    public IRecipeSlotBuilder addItemStack(final ItemStack stack) {
        contents.add(stack);
        return this;
    }
}

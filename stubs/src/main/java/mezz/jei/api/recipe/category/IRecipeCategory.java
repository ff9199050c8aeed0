// Stand-in for JEI's IRecipeCategory: a page of recipes of one type, with its title and icon (the JEI runtime, which lays
// out and draws the recipes, is not stood in).
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    IDrawable getIcon();
}

// Stand-in for JEI's IRecipeCategoryRegistration: keeps the categories plugins register.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

public class IRecipeCategoryRegistration {
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final IJeiHelpers jeiHelpers = new IJeiHelpers();

    public void addRecipeCategories(final IRecipeCategory<?>... recipeCategories) {
        categories.addAll(List.of(recipeCategories));
    }

    /**
     * These helpers belong to this registration, not JEI's runtime.
     */
    public IJeiHelpers getJeiHelpers() {
        return jeiHelpers;
    }
}

// Stand-in for JEI's IRecipeRegistration: keeps, per recipe type, the recipes registered.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.RecipeType;

public class IRecipeRegistration {
    public final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();

    public <T> void addRecipes(final RecipeType<T> recipeType, final List<T> recipeList) {
        recipes.computeIfAbsent(recipeType, key -> new ArrayList<>()).addAll(recipeList);
    }
}
